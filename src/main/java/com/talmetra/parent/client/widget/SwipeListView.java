package com.talmetra.parent.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.talmetra.parent.client.R;

/**
 * PullListView whose rows slide left to show their right part (right_width wide), and slide back
 * on a right swipe or when another row is touched.
 */
public class SwipeListView extends PullListView {

	private int mRightViewWidth;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/**
	 * Null until this gesture's direction is decided, then fixed until the next down.
	 */
	private Boolean mIsHorizontal;
	private View mTouchRow;
	private View mOpenRow;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
		// Falls back to 200 pixels when right_width is not set; getDimension returns pixels.
		mRightViewWidth = (int) a.getDimension(R.styleable.swipelistviewstyle_right_width, 200);
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mIsHorizontal = null;
			// Off any row, pointToPosition gives -1 and getChildAt returns null, so mTouchRow can
			// be null.
			mTouchRow = getChildAt(pointToPosition((int) x, (int) y) - getFirstVisiblePosition());
			// Touching another row, or no row, slides the open row back.
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				mOpenRow.scrollTo(0, 0);
				mOpenRow = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The direction is decided once, when the finger first passes the touch slop on either
			// axis.
			if (mIsHorizontal == null
					&& (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop)) {
				mIsHorizontal = Math.abs(x - mDownX) > Math.abs(y - mDownY);
				if (mIsHorizontal) {
					// A cancel makes the list drop its own scroll and press handling. The rest of
					// the swipe is consumed here.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
			}
			if (Boolean.TRUE.equals(mIsHorizontal)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (Boolean.TRUE.equals(mIsHorizontal) && mTouchRow != null) {
				// A left swipe opens the row by right_width, and any other horizontal swipe closes
				// it.
				if (x < mDownX) {
					mTouchRow.scrollTo(mRightViewWidth, 0);
					mOpenRow = mTouchRow;
				} else {
					mTouchRow.scrollTo(0, 0);
					mOpenRow = null;
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
