/*
 * Main screen of the parent client. After its views are bound, it sends users with no stored user
 * ID to the login screen, starts push work, builds three tab fragments inside the radio-group
 * menu, and uploads any saved push channel with the user ID attached. The lifecycle callbacks
 * report page start and end to the analytics agent under one fixed page name, and each resume also
 * clears notifications. The upload's response handler logs the server message only when the HTTP
 * status is 200 and the parsed code equals the success code.
 */
package com.talmetra.parent.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.RadioGroup;

import com.baidu.android.pushservice.PushManager;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.parent.client.adapter.FragmentTabAdapter;
import com.talmetra.parent.client.controller.DataController;
import com.talmetra.parent.client.fragment.LocationMapFragment;
import com.talmetra.parent.client.fragment.MessageFragment;
import com.talmetra.parent.client.fragment.SettingsFragment;
import com.talmetra.parent.client.json.JsonDataParser;
import com.talmetra.parent.client.module.ErrorCodeModule;
import com.talmetra.parent.client.module.PushModel;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.parent.client.ui.LoginActivity;
import com.talmetra.parent.client.util.ClassUtils;
import com.talmetra.parent.client.util.Constant;
import com.talmetra.parent.client.util.NotificationUtils;
import com.talmetra.parent.client.util.SharedUtils;
import com.talmetra.parent.client.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * The layout is inflated and views such as menus are injected by the annotation processing, so
 * init runs only after they exist.
 */
@EActivity(R.layout.fragment_main_layout)
public class MainActivity extends FragmentActivity {

	/**
	 * onResume and onPause pass the same name, so the start and end records refer to one page.
	 */
	private final String mPageName = "MainActivity";
	
    @ViewById
    RadioGroup menus;

    /**
     * init fills this list in tab order (map, messages, settings) and then hands it to
     * FragmentTabAdapter.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();

    private  FragmentTabAdapter.OnRgsExtraCheckedChangedListener mFragmentListener = new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
		
		@Override
		public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId,
				int index) {
			switch(index){
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			}
		}
	};
	
	private AsyncHttpResponseHandler uploadPushChannelHandler = new AsyncHttpResponseHandler(){

		@Override
		public void onSuccess(String content) {
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			super.onSuccess(statusCode, headers, content);
			// Only HTTP 200 bodies are parsed; other statuses get no handling beyond the base
			// class.
			if(statusCode == HttpStatus.SC_OK){
				ErrorCodeModule mErrorCodeModule = JsonDataParser.parseErrorCodeModule(content);
				// A body that does not parse into a module yields code 0 instead of a value read
				// from the server.
				int errorCode = mErrorCodeModule == null ? 0 : mErrorCodeModule.getErrorCode();
				switch(errorCode){
				case Constant.CODE_SUCCESS:   //成功
					Log.e("upload baidu channel id ok:", mErrorCodeModule.getMsg());
					break;
				}
			}
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}
		
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// The page record is ended before the activity-level pause, the reverse of the order in
		// onResume.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	    MobclickAgent.onResume(this);
	    // Notifications are cleared through NotificationUtils each time this screen comes back to
	    // the front.
	    NotificationUtils.clearNotification(getApplicationContext());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.setDebugMode(true);
		// 使用, 关闭默认的统计模式
		MobclickAgent.openActivityDurationTrack(false);
		// Fetches the online parameters that getConfigParams reads later.
		MobclickAgent.updateOnlineConfig(this);
		UmengUpdateAgent.setDefault();
		// Starts an update check with the agent's default settings.
		UmengUpdateAgent.update(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    private void toLogin() {
        Intent mIntent = new Intent();
        mIntent.setClass(this, ClassUtils.getAAClass(LoginActivity.class));
        startActivity(mIntent);
    }
    
	@AfterViews
    void init() {
		// -1 means no user is stored. finish() only marks the activity to close, so the rest of
		// init still runs in that case.
		if(SharedUtils.getUserID(this)==-1){
			toLogin();
            finish();
        }
		// Push: 以apikey的方式登录，一般放在主Activity的onCreate中。
		// 这里把apikey存放于manifest文件中，只是一种存放方式，
		// 您可以用自定义常量等其它方式实现，来替换参数中的Utils.getMetaValue(context,"api_key")
		PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(MainActivity.this, "api_key"));
        fragments.add(ClassUtils.getAAFragment(LocationMapFragment.class));
        fragments.add(ClassUtils.getAAFragment(MessageFragment.class));
        fragments.add(ClassUtils.getAAFragment(SettingsFragment.class));
        // The adapter links the fragments to the buttons in menus and shows the selected one in
        // the tab_content container.
        FragmentTabAdapter tabAdapter=new FragmentTabAdapter(this,fragments,R.id.tab_content,menus);
        tabAdapter.setOnRgsExtraCheckedChangedListener(mFragmentListener);
        uploadBaiduChannel();
    }
	
	/**
	 * 上传baidu推送渠道ID
	 */
	private void uploadBaiduChannel() {
		// The user ID is read again here and is -1 when no user is stored.
		int userID = SharedUtils.getUserID(this);
		PushModel mPushModel = SharedUtils.readBaiduChannel(this);
		// With no saved channel, nothing is sent.
		if(mPushModel!=null){
			mPushModel.setParentID(userID);
			new DataController().uploadPushChannel(mPushModel, uploadPushChannelHandler);
		}
	}

    /**
     * Lets other screens start this one from any Context, using the class that ClassUtils returns
     * for it.
     */
    public static void launchMain(Context mContext){
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, ClassUtils.getAAClass(MainActivity.class));
        mContext.startActivity(mIntent);
    }
    
    private void checkOnLine(){
    	if(!MobclickAgent.getConfigParams(this, "switch").equals("1000")){
    		throw new RuntimeException();
    	}
    }
}
