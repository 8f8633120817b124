package com.talmetra.parent.client.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talmetra.parent.client.R;
import com.talmetra.parent.client.util.BaseAppConfig;

import java.util.HashMap;
import java.util.Map;

public class RefreshView {

	private static Map<String, View> rViews = new HashMap<String, View>();

	public static void showRefresh(final Context mContext,
			final RVCallBack mRVCallBack, String text) {
		// One refresh view per activity class; a new instance of the activity replaces the entry
		// left by an earlier one.
		String key = ((Activity) mContext).getClass().getName();
		// Only the first call in an activity sets the text and callback; later calls just make the
		// cached view visible again, keeping the old text and callback.
		if (!rViews.containsKey(key) || rViews.get(key).getContext() != mContext) {
			View mView = LayoutInflater.from(mContext).inflate(
					R.layout.refresh_view_layout, null);
			mView.findViewById(R.id.refreshButt).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Hidden before the callback runs, so the callback may show it again.
							RefreshView.hideRefresh(mContext);
							mRVCallBack.click();
						}
					});
			TextView tips = (TextView) mView.findViewById(R.id.tips);
			tips.setText(text);
			// Sized from the screen, e.g. 1080x1920 gives 810x320.
			android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
					BaseAppConfig.phoneWidth / 4 * 3,
					BaseAppConfig.phoneHeight / 6);
			params.gravity = Gravity.CENTER;
			((Activity) mContext).addContentView(mView, params);
			rViews.put(key, mView);
		} else {
			rViews.get(key).setVisibility(View.VISIBLE);
		}
	}

	public static void hideRefresh(Context mContext) {
		String key = ((Activity) mContext).getClass().getName();
		if (rViews.containsKey(key)) {
			rViews.get(key).setVisibility(View.GONE);
		}
	}

	public interface RVCallBack {
		public void click();
	}
}
