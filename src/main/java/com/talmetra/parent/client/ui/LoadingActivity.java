/*
 * Shows the loading layout, then after SPLASH_DISPLAY_LENGTH milliseconds starts LoginActivity_
 * and finishes itself, so it leaves the back stack.
 */
package com.talmetra.parent.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.talmetra.parent.client.R;

@EActivity(R.layout.loading_layout)
public class LoadingActivity extends Activity {

	private final int SPLASH_DISPLAY_LENGTH = 2000; // 2秒

	@AfterViews
	void init() {
		jump2Login();
	}

	/**
	 * 跳入到登录页
	 */
	private void jump2Login() {
		// The Handler binds to the thread running init, so run() later executes on that same
		// thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent mainIntent = new Intent(LoadingActivity.this,
						LoginActivity_.class);
				LoadingActivity.this.startActivity(mainIntent);
				LoadingActivity.this.finish();
			}
		}, SPLASH_DISPLAY_LENGTH);
	}
}
