/*
 * Shows a centered indeterminate spinner over an activity's content and records it in a static map
 * under a caller-chosen code, so a later hide call with that code can find it. Showing under a
 * code first hides any spinner already stored there. The context must be an Activity, because the
 * spinner is added through addContentView.
 */
package com.talmetra.parent.client.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

import com.talmetra.parent.client.R;

import java.util.HashMap;
import java.util.Map;

public class LoadingView {

	private static Map<Long, ProgressBar> cacheMap = new HashMap<Long, ProgressBar>();

	private static ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
		@Override
		public boolean onPreDraw() {
			// Returning true lets each draw pass go ahead unchanged.
			return true;
		}
	};

	public static void showLoading(final Context mContext, long soleCode) {
		// Keeps at most one cached spinner per code; without this, the older one would stay
		// visible with no map entry left to hide it.
		hideLoading(soleCode);
		ProgressBar pb = new ProgressBar(mContext);
		pb.setIndeterminateDrawable(mContext.getResources().getDrawable(
				R.drawable.progressbar_large));
		pb.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		((Activity) mContext).addContentView(pb, params);
		cacheMap.put(soleCode, pb);
	}

	public static void hideLoading(long soleCode) {
		// A code of 0 is never hidden here, and a missing code is ignored. Hidden spinners leave
		// the cache but stay attached to the view tree with GONE visibility.
		if (soleCode != 0 && cacheMap.get(soleCode) != null) {
			cacheMap.remove(soleCode).setVisibility(View.GONE);
		}
	}
}
