package com.talmetra.parent.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetra.parent.client.R;

/**
 * ListView with a pull-down header that refreshes and a footer that loads more. The header is
 * the list's first row, so item positions count it.
 */
public class PullListView extends ListView {

	/** A pull moves the header by this share of the finger's travel. */
	private static final float OFFSET_RATIO = 1.8f;

	private float mLastY = -1;
	private IXListViewListener mListViewListener;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private int mHeaderHeight;
	private boolean mPullRefreshing = false;
	private View mFooterContent;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.listview_header, this, false);
		mHeaderContent = header.findViewById(R.id.listview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.listview_header_hint_textview);
		// The full height is read from the layout before it is collapsed. Pulling past it arms the
		// refresh.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setVisibleHeight(0);
		// Not selectable, so taps on the header are not item clicks. Positions still count it as
		// row 0.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.listview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.listview_footer_content);
		mFooterContent.setVisibility(View.GONE);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mPullLoading allows a single load until stopLoadMore is called, however often
				// the footer is tapped.
				if (mEnablePullLoad && !mPullLoading && mListViewListener != null) {
					mPullLoading = true;
					mListViewListener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		// Acts only while refreshing, so an extra call or one without a refresh changes nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText(R.string.listview_header_hint_normal);
			setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		mPullLoading = false;
	}

	private int getVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Clamped at 0, so pulling back up shrinks the header to nothing, never below.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Resizes only at the top of the list, while not refreshing, and on a downward pull or
			// on a header that is already open. It consumes the event so the list does not scroll
			// as well.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				// With the 1.8 ratio, a 36-pixel move grows the header by 20. The int cast drops
				// the fraction on each move.
				setVisibleHeight((int) (getVisibleHeight() + deltaY / OFFSET_RATIO));
				mHeaderHint.setText(getVisibleHeight() > mHeaderHeight
						? R.string.listview_header_hint_ready
						: R.string.listview_header_hint_normal);
				return true;
			}
			break;
		// Up, cancel and every other action end the pull.
		default:
			mLastY = -1;
			// A release past full height refreshes with the header held at full height; a shorter
			// one collapses it.
			if (!mPullRefreshing && getVisibleHeight() > mHeaderHeight
					&& mListViewListener != null) {
				mPullRefreshing = true;
				mHeaderHint.setText(R.string.listview_header_hint_loading);
				setVisibleHeight(mHeaderHeight);
				mListViewListener.onRefresh();
			} else if (!mPullRefreshing) {
				setVisibleHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
