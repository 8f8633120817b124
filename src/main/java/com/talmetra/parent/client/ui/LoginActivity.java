/*
 * Logs a parent in with email and password, either from the form or automatically at start when
 * saved credentials and the remember flag are stored. The login reply goes to userLoginHandler,
 * which on success stores the user id, opens the main screen and closes this one. Registration is
 * started for a result, and a REGOKRESULT reply closes this screen too.
 */
package com.talmetra.parent.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

@EActivity(R.layout.user_login)
public class LoginActivity extends Activity {

	@ViewById
	TextView titleText,loginBtn,regBtn;
	
	@ViewById
	EditText uNameText,pwdText;
	
	@ViewById
	CheckBox rememberLogin;
	
	
	/**
	 * Request code for the registration screen, checked again in onActivityResult.
	 */
	private static final int REGREQUEST = 0x00010001;
	@AfterViews
	void init(){
		titleText.setText("家长登陆");
		// Saved credentials always fill the fields, but auto login also needs the remember flag.
		// Unchecking the box therefore stops auto login without removing the stored credentials.
		UserModule mUserModule = SharedUtils.readUserModule(this);
		if (mUserModule != null) {
			uNameText.setText(mUserModule.getUserEmail());
			pwdText.setText(mUserModule.getUserPasswd());
			if (SharedUtils.readRemember(this)) {
				rememberLogin.setChecked(true);
				autoLogin(mUserModule);
			}
		}
		
		// The listener is attached after the setChecked call above, so restoring the box does not
		// write the flag again. Each later tap saves the new state at once.
		rememberLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				SharedUtils.saveRemember(LoginActivity.this, arg1);
			}
		});
	}
	@Click
	void regBtn(){
		Intent mIntent = new Intent();
		mIntent.setClass(this, ClassUtils.getAAClass(RegActivity.class));
		startActivityForResult(mIntent, REGREQUEST);
	}
	
	private void autoLogin(UserModule mUserModule){
		// Both saved fields must be non-empty, so a partly stored user never sends a request.
		if (mUserModule != null
				&& !TextUtils.isEmpty(mUserModule.getUserEmail())
				&& !TextUtils.isEmpty(mUserModule.getUserPasswd())) {
			new DataController().userLogin(mUserModule, userLoginHandler);
		}
	}
	
	@Click
	void loginBtn(){
		String email = uNameText.getText().toString().trim();
		String pwd = pwdText.getText().toString().trim();
		// Both values are trimmed first. The checks run in order and stop at the first failure:
		// empty email, then an email EmailTools rejects, then an empty password.
		if (TextUtils.isEmpty(email)) {
			ToastUtil.showShort(this, "用户名不能为空！");
		} else if (!EmailTools.isEmail(email)) {
			ToastUtil.showShort(this, "email不合法！");
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtil.showShort(this, "登陆密码不能为空！");
		} else {
			UserModule mUserModule = new UserModule();
			mUserModule.setUserEmail(email);
			mUserModule.setUserPasswd(pwd);
			new DataController().userLogin(mUserModule, userLoginHandler);
			// Credentials are saved as soon as the request is sent, before any reply arrives, so a
			// failed login also stores them when the box is checked.
			if(rememberLogin.isChecked()){
				SharedUtils.saveUserModule(this, mUserModule);
			}
		}
	}
	
	
	private AsyncHttpResponseHandler userLoginHandler = new AsyncHttpResponseHandler() {

		final long soleCode = ClassUtils.getSoleCode(LoginActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(LoginActivity.this, soleCode);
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
			if (statusCode == HttpStatus.SC_OK) {
				UserRegBackModule mUserRegBackModule = JsonDataParser
						.parseLoginJson(content);
				// The server message is toasted for any parsed reply. Only Constant.CODE_SUCCESS
				// leads on, and any other code leaves the user on this screen.
				if (mUserRegBackModule != null) {
					ToastUtil.showShort(LoginActivity.this,
							mUserRegBackModule.getMsg());
					int errorCode = mUserRegBackModule.getErrorCode();
					switch (errorCode) {
					case Constant.CODE_SUCCESS:
						// 保存用户ID
						SharedUtils.saveUserID(LoginActivity.this,
								mUserRegBackModule.getUserID());
						// 跳转入主页面
						MainActivity.launchMain(LoginActivity.this);
						LoginActivity.this.finish();
						break;
					}
				} else {
					ToastUtil.showShort(LoginActivity.this, "登陆异常");
				}
			} else {
				ToastUtil.showShort(LoginActivity.this, "登陆异常");
			}

		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			ToastUtil.showShort(LoginActivity.this, "登陆异常");
		}

		@Override
		public void onSuccess(String content) {

		}

	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful registration closes the login screen; any other result keeps it open.
		if (requestCode == REGREQUEST && resultCode == RegActivity.REGOKRESULT) {
			finish();
		}
	}
}
