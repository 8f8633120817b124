/*
 * Form screen for binding a child account. On submit it validates the nickname and registration
 * code, builds a UserBindModel with the chosen sex and the stored user ID, and sends it through
 * DataController with addHandler. The request succeeds only when the HTTP status is 200 and the
 * parsed reply carries the success code. In that case the server's ID is copied onto the model,
 * the model is saved to the local database in a background task, and that task closes the
 * activity. Any other outcome leaves the screen open and shows a toast.
 */
package com.talmetra.parent.client.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.parent.client.R;
import com.talmetra.parent.client.controller.DataController;
import com.talmetra.parent.client.db.settings.ChildBindDBManager;
import com.talmetra.parent.client.json.JsonDataParser;
import com.talmetra.parent.client.module.UserBindModel;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.parent.client.util.ClassUtils;
import com.talmetra.parent.client.util.Constant;
import com.talmetra.parent.client.util.SharedUtils;
import com.talmetra.parent.client.util.ToastUtil;
import com.talmetra.parent.client.widget.LoadingView;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * @description 添加子账号绑定
 */
@EActivity(R.layout.bind_info_input_layout)
public class ChildBindActivity extends Activity{

	@ViewById
	TextView titleText;
	@ViewById
	EditText uNameText;
	@ViewById
	RadioGroup sexBar;
	@ViewById
	RadioButton manSelect;
	@ViewById
	RadioButton womanSelect;
	@ViewById
	EditText ilessonInputText;
	@ViewById
	Button addBtnClk;
	
	/**
	 * Built in addBtnClk before the request is sent; the response handler and InsertSingleTask
	 * read this same instance later.
	 */
	private UserBindModel addUserBindModel;
	
	/**
	 * @description 初始化数据
	 */
	@AfterViews
	void init(){	
		titleText.setText("添加孩子绑定信息");		
		addListener();
	}
	
	@ItemClick
	void listViewItemClicked(int position){

	}
	
	@Click
	void addBtnClk(){
		
		String name = uNameText.getText().toString().trim();
		String ilesson = ilessonInputText.getText().toString().trim();
		
		// Sex defaults to man and switches only when womanSelect is checked, so a group with
		// nothing selected also sends man.
		int sex = Constant.USER_MAN;
		if(womanSelect.isChecked()){
			sex = Constant.USER_WOMAN;
		}
		
		// The name is checked before the code, so when both are empty only the nickname toast
		// appears.
		if(TextUtils.isEmpty(name)){			
			ToastUtil.showShort(this, "昵称不能为空！");
			return;
		}else if(TextUtils.isEmpty(ilesson)){
			ToastUtil.showShort(this, "ilesson注册码不能为空！");
			return;
		}
	
		addUserBindModel=new UserBindModel();
		addUserBindModel.setUserNameShow(name);
		addUserBindModel.setUserSex(sex);
		addUserBindModel.setChildrenRegCode(ilesson);
		// The numeric user ID is turned into a string by concatenating an empty string.
		addUserBindModel.setUserID(SharedUtils.getUserID(this)+"");
		
		new DataController().addBindInfo(addUserBindModel, addHandler);
	}
	
	/**
	 * @description 事件监听
	 */
	private void addListener(){	
		// This listener does nothing; the sex is read from womanSelect only at submit time.
		sexBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

			}
		});
	}
	
	private void insert2Local(){
		InsertSingleTask mInsertSingleTask = new InsertSingleTask();
		mInsertSingleTask.execute(addUserBindModel);
	}
	
	/**
	 * Saves the bound child on a background thread. onPostExecute finishes the activity whatever
	 * boolean the save returns.
	 */
	private class InsertSingleTask extends AsyncTask<UserBindModel,Integer, Boolean> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onCancelled(Boolean result) {
			super.onCancelled(result);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			finish();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(UserBindModel... params) {
			// Only the first argument is saved; insert2Local always passes exactly one model.
			return ChildBindDBManager.saveBindInfo(params[0]);
		}
		
	}
	
		private AsyncHttpResponseHandler addHandler=new AsyncHttpResponseHandler(){
		// The same code is used in onStart and onFinish, so the loading view hidden is the one
		// that was shown.
		final long soleCode = ClassUtils.getSoleCode(ChildBindActivity.class);
		public void onStart() {
			LoadingView.showLoading(ChildBindActivity.this, soleCode);
			super.onStart();
		}

		public void onFinish() {
			LoadingView.hideLoading(soleCode);
			super.onFinish();
		}

		public void onSuccess(int statusCode, Header[] headers, String content) {
			
			super.onSuccess(statusCode, headers, content);
			// Only status 200 counts; any other status that reaches onSuccess shows the generic
			// error toast.
			if(statusCode==HttpStatus.SC_OK){
				UserBindModel mUserBindModel=JsonDataParser.parseUserBindModel(content);
				if(mUserBindModel!=null){
					// The server message is shown for every parsed reply, whether or not its code
					// means success.
					ToastUtil.showShort(ChildBindActivity.this, mUserBindModel.getMsg());
					int code=mUserBindModel.getErrorCode();
					switch (code) {
					case Constant.CODE_SUCCESS:{
						// The server-assigned ID is copied onto the local model before saving, so
						// the stored row matches the server record.
						addUserBindModel.setId(mUserBindModel.getId());
						insert2Local();
						break;
					}
					// For a non-success code the activity stays open, and the server message shown
					// above is the only feedback.
					default:
						break;
					}

				}else{
					ToastUtil.showShort(ChildBindActivity.this, "绑定异常");
				}
			}else{
				ToastUtil.showShort(ChildBindActivity.this, "绑定异常");
			}
		}

		@Override
		public void onSuccess(String response) {
			
		}

		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// Network or protocol failures show the same generic toast and leave the form open for
			// another attempt.
			ToastUtil.showShort(ChildBindActivity.this, "绑定异常");
		};

	
	};

}
