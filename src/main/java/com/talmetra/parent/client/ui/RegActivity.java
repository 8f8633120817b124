/*
 * Collects a parent's name, email and password, checks them on the device, and sends a
 * registration request through DataController. The shared userRegHandler receives the HTTP reply.
 * On a success code it saves the returned user ID, the email and password, and a remember-login
 * flag through SharedUtils. It then sets REGOKRESULT as the activity result, opens the main screen
 * and closes itself. The field mUserModule is set in regBtn before the request starts and is read
 * again in the success callback, so the callback depends on regBtn having run first.
 */
package com.talmetra.parent.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.parent.client.MainActivity;
import com.talmetra.parent.client.R;
import com.talmetra.parent.client.controller.DataController;
import com.talmetra.parent.client.json.JsonDataParser;
import com.talmetra.parent.client.module.UserModule;
import com.talmetra.parent.client.module.UserRegBackModule;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.parent.client.util.ClassUtils;
import com.talmetra.parent.client.util.Constant;
import com.talmetra.parent.client.util.EmailTools;
import com.talmetra.parent.client.util.SharedUtils;
import com.talmetra.parent.client.util.ToastUtil;
import com.talmetra.parent.client.widget.LoadingView;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

@SuppressLint("HandlerLeak")
@EActivity(R.layout.user_reg_layout)
public class RegActivity extends Activity {
	/**
	 * Result code passed to setResult after a successful registration, for a caller that started
	 * this activity for a result.
	 */
	public static final int REGOKRESULT = 0x10000;
	@ViewById
	EditText uEmailText, uNameText, pwdText, repwdText;

	@ViewById
	TextView titleText;

	@ViewById
	Button regBtn;

	private UserModule mUserModule;

	/**
	 * Runs after AndroidAnnotations has injected the views; touching titleText any earlier would
	 * find the field still null.
	 */
	@AfterViews
	void init() {
		titleText.setText("家长注册");
	}

	@Click
	void regBtn() {
		String uName = uNameText.getText().toString().trim();
		String email = uEmailText.getText().toString().trim();
		String pwd = pwdText.getText().toString().trim();
		String repwd = repwdText.getText().toString().trim();

		// The checks run in order and stop at the first failure, each showing one toast; for
		// example, an empty name together with a bad email reports only the name.
		if (TextUtils.isEmpty(uName)) {
			ToastUtil.showShort(RegActivity.this, "用户名不能为空！");
		} else if (TextUtils.isEmpty(email)) {
			ToastUtil.showShort(RegActivity.this, "email不能为空！");
		} else if (!EmailTools.isEmail(email)) {
			ToastUtil.showShort(RegActivity.this, "email不合法！");
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtil.showShort(RegActivity.this, "登陆密码不能为空！");
		} else if (TextUtils.isEmpty(repwd)) {
			ToastUtil.showShort(RegActivity.this, "确认密码不能为空！");
		} else if (!TextUtils.equals(pwd, repwd)) {
			ToastUtil.showShort(RegActivity.this, "两次输入密碼不同");
			pwdText.setText("");
			repwdText.setText("");
		} else {
			// Kept in a field rather than a local because onSuccess later saves this same object's
			// email and password.
			mUserModule = new UserModule();
			mUserModule.setUserEmail(email);
			mUserModule.setUserName(uName);
			mUserModule.setUserPasswd(pwd);

			DataController mDataController = new DataController();
			mDataController.userReg(mUserModule, userRegHandler);
		}
	}

	/**
	 * One handler instance serves every registration request made from this activity.
	 */
	private AsyncHttpResponseHandler userRegHandler = new AsyncHttpResponseHandler() {
		// Computed once, when the handler is created, as the current time in milliseconds plus the
		// class hash; it is the key that pairs showLoading in onStart with hideLoading in
		// onFinish.
		final long soleCode = ClassUtils.getSoleCode(RegActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(RegActivity.this, soleCode);
			super.onStart();
		}

		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			super.onSuccess(statusCode, headers, content);
			// Only status 200 is parsed; any other status shows the generic failure toast.
			if (statusCode == HttpStatus.SC_OK) {
				// The reply is read with the login parser; a null result means the body could not
				// be read, and the failure toast is shown instead.
				UserRegBackModule mUserRegBackModule = JsonDataParser
						.parseLoginJson(content);
				if (mUserRegBackModule != null) {
					// The server's message is shown for every error code, so for anything other
					// than success this toast is the only feedback.
					ToastUtil.showShort(RegActivity.this,
							mUserRegBackModule.getMsg());
					switch (mUserRegBackModule.getErrorCode()) {
					// Only CODE_SUCCESS (1) acts; every other code falls to default and leaves the
					// user on the form.
					case Constant.CODE_SUCCESS:
						SharedUtils.saveUserID(RegActivity.this,
								mUserRegBackModule.getUserID());
						SharedUtils.saveUserModule(RegActivity.this,
								mUserModule);

						RegActivity.this.setResult(REGOKRESULT);
						SharedUtils.saveUserModule(RegActivity.this,
								mUserModule);
						SharedUtils.saveRemember(RegActivity.this, true);
						MainActivity.launchMain(RegActivity.this);
						RegActivity.this.finish();
						break;

					default:
						break;
					}
				} else {
					ToastUtil.showShort(RegActivity.this, "注册失败");
				}
			} else {
				ToastUtil.showShort(RegActivity.this, "注册失败");
			}
		}

		@Override
		public void onSuccess(String content) {

		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
		}

		// Network and transport errors end up here and show their own error toast; the loading
		// view is still hidden in onFinish.
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			ToastUtil.showShort(RegActivity.this, "注册异常");
		}
	};

}
