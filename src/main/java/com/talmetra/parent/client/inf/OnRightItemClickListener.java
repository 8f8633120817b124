package com.talmetra.parent.client.inf;

import android.view.View;

/**
 * Right Item Click Interface
 * 
 */
public interface OnRightItemClickListener {
	/**
	 * Called with the clicked view and the zero-based position of the row whose right-hand item
	 * was tapped.
	 */
	void onRightItemClick(View v, int position);
}
