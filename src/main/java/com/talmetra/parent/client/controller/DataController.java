package com.talmetra.parent.client.controller;

import com.baidu.mapapi.model.LatLng;
import com.talmetra.parent.client.module.PushModel;
import com.talmetra.parent.client.module.UserBindModel;
import com.talmetra.parent.client.module.UserModule;
import com.talmetra.parent.client.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetra.parent.client.util.Constant;
import com.talmetra.parent.client.util.MD5;

public class DataController {
	public void uploadPushChannel(PushModel mPushModel,
			AsyncHttpResponseHandler hander) {
		RequestParams reParams = new RequestParams();
		reParams.put("parentUserID", new StringBuilder().append(
				mPushModel.getParentID()).toString());
		reParams.put("channelID", mPushModel.getChannelID());
		reParams.put("userID", mPushModel.getUserID());
		BaseHttp.client().get(Constant.UPLOAD_CHANNEL_ID, reParams, hander);
	}

	public void userReg(UserModule mUserModule, AsyncHttpResponseHandler hander) {
		RequestParams reParams = new RequestParams();
		reParams.put("userName", mUserModule.getUserName());
		reParams.put("email", mUserModule.getUserEmail());
		reParams.put("password", MD5.toMD5String(mUserModule.getUserPasswd()));
		BaseHttp.client().get(Constant.USERREG_URL, reParams, hander);
	}

	public void userLogin(UserModule mUserModule,
			AsyncHttpResponseHandler hander) {
		RequestParams reParams = new RequestParams();
		reParams.put("email", mUserModule.getUserEmail());
		reParams.put("password", MD5.toMD5String(mUserModule.getUserPasswd()));
		BaseHttp.client().get(Constant.USERLOGIN_URL, reParams, hander);
	}

	public void loadChildCurrentGPS(int userID, AsyncHttpResponseHandler hander) {
		RequestParams reParams = new RequestParams();
		reParams.put("parentID", new StringBuilder().append(userID).toString());
		BaseHttp.client().get(Constant.LOAD_ALL_CHILD_GPS, reParams,
				hander);
	}

	public void loadALLChildrenBinds(int userID,
			AsyncHttpResponseHandler hander) {
		RequestParams reParams = new RequestParams();
		reParams.put("parentID", new StringBuilder().append(userID).toString());
		BaseHttp.client().get(Constant.GET_ALL_CHILDREN_BIND, reParams, hander);
	}

	public void deleteParentBind(String userID, String regCode,
			AsyncHttpResponseHandler handler) {
		RequestParams reParams = new RequestParams();
		reParams.put("userID", new StringBuilder().append(userID).toString());
		reParams.put("userRegCode", new StringBuilder().append(regCode)
				.toString());
		BaseHttp.client().get(Constant.DELETE_BINDINFO_BYID, reParams,
				handler);
	}

	public void addBindInfo(UserBindModel mUserBindModel,
			AsyncHttpResponseHandler handler) {
		RequestParams reParams = new RequestParams();
		reParams.put("userID", mUserBindModel.getUserID());
		reParams.put("childrenRegCode", mUserBindModel.getChildrenRegCode());
		reParams.put("userName", mUserBindModel.getUserNameShow());
		reParams.put("sex", new StringBuilder().append(
				mUserBindModel.getUserSex()).toString());
		BaseHttp.client().get(Constant.ADD_BIND_INFO, reParams, handler);
	}

	public void getAllFenceById(int bindId, AsyncHttpResponseHandler handler) {
		RequestParams reParams = new RequestParams();
		reParams.put("bindID", new StringBuilder().append(bindId).toString());
		BaseHttp.client().get(Constant.PARENT_FENCE_LIST, reParams, handler);
	}

	public void deleteFenceById(int remoteId, AsyncHttpResponseHandler handler) {
		RequestParams reParams = new RequestParams();
		reParams.put("remoteID", new StringBuilder().append(remoteId)
				.toString());
		BaseHttp.client().get(Constant.DELETE_FENCE_BY_ID, reParams, handler);
	}

	public void submitFenceInfo(int currentBindId, String result,
			LatLng mLatLng, AsyncHttpResponseHandler handler) {
		RequestParams reParams = new RequestParams();
		reParams.put("info", result);
		reParams.put("bindID", new StringBuilder().append(currentBindId)
				.toString());
		reParams.put("lant", new StringBuilder()
				.append(mLatLng.latitude).toString());
		reParams.put("longt", new StringBuilder()
				.append(mLatLng.longitude).toString());
		reParams.put("radius", String.valueOf(Constant.DEFAULT_RADIUS));
		BaseHttp.client().get(Constant.ADD_FENCE_INFO, reParams, handler);
	}
}
