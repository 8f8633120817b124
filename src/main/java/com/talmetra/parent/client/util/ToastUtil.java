/*
 * Shows short text toasts through one reused Toast, and builds one-off toasts that display an
 * image.
 */
package com.talmetra.parent.client.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class ToastUtil {
	/**
	 * Created on first use with the application context. Later calls only change its text, so a
	 * new message replaces the one on screen instead of queuing behind it.
	 */
	private static Toast mToast;

	public static void showShort(Context mContext, String info) {
		if (mToast == null) {
			mToast = Toast.makeText(mContext.getApplicationContext(), info, Toast.LENGTH_SHORT);
		}
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setText(info);
		mToast.show();
	}

	public static void showToastWithImage(Context mContext, int resid) {
		Toast toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		// 控制toast显示的位置
		toast.setGravity(Gravity.CENTER, 0, 0);
		// 获取Toast的Layout
		View view = toast.getView();
		// 让Toast背景透明
		LinearLayout toastView = (LinearLayout) view;
		// Makes the default toast background transparent; the image is then inserted at index 0,
		// ahead of the toast's empty text view.
		toastView.setBackgroundResource(android.R.color.transparent);
		ImageView imageCodeProject = new ImageView(mContext);
		imageCodeProject.setImageResource(resid);
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}
}
