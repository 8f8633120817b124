package com.talmetra.parent.client.controller;

import com.baidu.mapapi.model.LatLng;
import com.talmetra.parent.client.module.PushModel;
import com.talmetra.parent.client.module.UserBindModel;
import com.talmetra.parent.client.module.UserModule;
import com.talmetra.parent.client.net.BaseHttp;
import com.talmetra.parent.client.net.async.AsyncHttpResponseHandler;
import com.talmetra.parent.client.net.async.RequestParams;
import com.talmetra.parent.client.util.MD5;

public class DataController {
	public void uploadPushChannel(PushModel mPushModel,
			AsyncHttpResponseHandler hander) {
		RequestParams reParams = new RequestParams();
		reParams.put("parentUserID", new StringBuilder().append(
				mPushModel.getParentID()).toString());
		reParams.put("channelID", mPushModel.getChannelID());
		reParams.put("userID", mPushModel.getUserID());
		BaseHttp.client().get("http://203.0.113.10:8080/Ilesson_gps/servlet/UploadPushChannel", reParams, hander);
	}

	public void userReg(UserModule mUserModule, AsyncHttpResponseHandler hander) {
		RequestParams reParams = new RequestParams();
		reParams.put("userName", mUserModule.getUserName());
		reParams.put("email", mUserModule.getUserEmail());
		reParams.put("password", MD5.toMD5String(mUserModule.getUserPasswd()));
		BaseHttp.client().get("http://203.0.113.10:8080/Ilesson_gps/servlet/ParentRegServlet", reParams, hander);
	}

	public void userLogin(UserModule mUserModule,
			AsyncHttpResponseHandler hander) {
		RequestParams reParams = new RequestParams();
		reParams.put("email", mUserModule.getUserEmail());
		reParams.put("password", MD5.toMD5String(mUserModule.getUserPasswd()));
		BaseHttp.client().get("http://203.0.113.10:8080/Ilesson_gps/servlet/ParentLoginServlet", reParams, hander);
	}

	public void loadChildCurrentGPS(int userID, AsyncHttpResponseHandler hander) {
		RequestParams reParams = new RequestParams();
		reParams.put("parentID", new StringBuilder().append(userID).toString());
		BaseHttp.client().get("http://203.0.113.10:8080/Ilesson_gps/servlet/LoadChildCurrentGPS", reParams,
				hander);
	}

	public void loadALLChildrenBinds(int userID,
			AsyncHttpResponseHandler hander) {
		RequestParams reParams = new RequestParams();
		reParams.put("parentID", new StringBuilder().append(userID).toString());
		BaseHttp.client().get("http://203.0.113.10:8080/Ilesson_gps/servlet/GetParentAllBinds", reParams, hander);
	}

	public void deleteParentBind(String userID, String regCode,
			AsyncHttpResponseHandler handler) {
		RequestParams reParams = new RequestParams();
		reParams.put("userID", new StringBuilder().append(userID).toString());
		reParams.put("userRegCode", new StringBuilder().append(regCode)
				.toString());
		BaseHttp.client().get("http://203.0.113.10:8080/Ilesson_gps/servlet/DeleteBindInfoServlet", reParams,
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
		BaseHttp.client().get("http://203.0.113.10:8080/Ilesson_gps/servlet/ChildrenBindServlet", reParams, handler);
	}

	public void getAllFenceById(int bindId, AsyncHttpResponseHandler handler) {
		RequestParams reParams = new RequestParams();
		reParams.put("bindID", new StringBuilder().append(bindId).toString());
		BaseHttp.client().get("http://203.0.113.10:8080/Ilesson_gps/servlet/FenceListServlet", reParams, handler);
	}

	public void deleteFenceById(int remoteId, AsyncHttpResponseHandler handler) {
		RequestParams reParams = new RequestParams();
		reParams.put("remoteID", new StringBuilder().append(remoteId)
				.toString());
		BaseHttp.client().get("http://203.0.113.10:8080/Ilesson_gps/servlet/DeleteFenceByIdServlet", reParams, handler);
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
		reParams.put("radius", "200");
		BaseHttp.client().get("http://203.0.113.10:8080/Ilesson_gps/servlet/AddFenceInfoServlet", reParams, handler);
	}
}
