/*
 * Builds the request parameters for each server call of the parent client and sends them as GET
 * requests through the shared BaseHttp client to URLs held in Constant. It keeps no state: each
 * method fills a fresh RequestParams. The reply goes asynchronously to the
 * AsyncHttpResponseHandler the caller passes in, so results must be handled there, not from a
 * return value.
 */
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
			AsyncHttpResponseHandler handler) {
		RequestParams reParams = new RequestParams();
		// Only the parent ID goes through String.valueOf; the channel and user IDs are passed
		// unchanged.
		reParams.put("parentUserID", String.valueOf(mPushModel.getParentID()));
		reParams.put("channelID", mPushModel.getChannelID());
		reParams.put("userID", mPushModel.getUserID());
		BaseHttp.client().get(Constant.UPLOAD_CHANNEL_ID, reParams, handler);
	}

	public void userReg(UserModule mUserModule, AsyncHttpResponseHandler handler) {
		RequestParams reParams = new RequestParams();
		reParams.put("userName", mUserModule.getUserName());
		reParams.put("email", mUserModule.getUserEmail());
		// The password is sent as its MD5 string, and userLogin hashes it the same way, so login
		// sends the same value that registration sent.
		reParams.put("password", MD5.toMD5String(mUserModule.getUserPasswd()));
		BaseHttp.client().get(Constant.USERREG_URL, reParams, handler);
	}

	public void userLogin(UserModule mUserModule,
			AsyncHttpResponseHandler handler) {
		RequestParams reParams = new RequestParams();
		reParams.put("email", mUserModule.getUserEmail());
		reParams.put("password", MD5.toMD5String(mUserModule.getUserPasswd()));
		BaseHttp.client().get(Constant.USERLOGIN_URL, reParams, handler);
	}

	public void loadChildCurrentGPS(int userID, AsyncHttpResponseHandler handler) {
		RequestParams reParams = new RequestParams();
		reParams.put("parentID", String.valueOf(userID));
		BaseHttp.client().get(Constant.LOAD_ALL_CHILD_GPS, reParams,
				handler);
	}

	public void loadALLChildrenBinds(int userID,
			AsyncHttpResponseHandler handler) {
		RequestParams reParams = new RequestParams();
		reParams.put("parentID", String.valueOf(userID));
		BaseHttp.client().get(Constant.GET_ALL_CHILDREN_BIND, reParams, handler);
	}

	public void deleteParentBind(String userID, String regCode,
			AsyncHttpResponseHandler handler) {
		RequestParams reParams = new RequestParams();
		// String.valueOf on a String returns it unchanged, but a null argument becomes the text
		// "null" rather than an error.
		reParams.put("userID", String.valueOf(userID));
		reParams.put("userRegCode", String.valueOf(regCode));
		BaseHttp.client().get(Constant.DELETE_BINDINFO_BYID, reParams,
				handler);
	}

	public void addBindInfo(UserBindModel mUserBindModel,
			AsyncHttpResponseHandler handler) {
		RequestParams reParams = new RequestParams();
		reParams.put("userID", mUserBindModel.getUserID());
		reParams.put("childrenRegCode", mUserBindModel.getChildrenRegCode());
		reParams.put("userName", mUserBindModel.getUserNameShow());
		reParams.put("sex", String.valueOf(mUserBindModel.getUserSex()));
		BaseHttp.client().get(Constant.ADD_BIND_INFO, reParams, handler);
	}

	/**
	 * Uses the same bindID parameter name as submitFenceInfo.
	 */
	public void getAllFenceById(int bindId, AsyncHttpResponseHandler handler) {
		RequestParams reParams = new RequestParams();
		reParams.put("bindID", String.valueOf(bindId));
		BaseHttp.client().get(Constant.PARENT_FENCE_LIST, reParams, handler);
	}

	public void deleteFenceById(int remoteId, AsyncHttpResponseHandler handler) {
		RequestParams reParams = new RequestParams();
		reParams.put("remoteID", String.valueOf(remoteId));
		BaseHttp.client().get(Constant.DELETE_FENCE_BY_ID, reParams, handler);
	}

	/**
	 * Needs a non-null mLatLng. Coordinates are sent as decimal text, e.g. latitude 39.9 becomes
	 * "39.9" under parameter lant, and the radius is always Constant.DEFAULT_RADIUS rather than a
	 * caller value.
	 */
	public void submitFenceInfo(int currentBindId, String result,
			LatLng mLatLng, AsyncHttpResponseHandler handler) {
		RequestParams reParams = new RequestParams();
		reParams.put("info", result);
		reParams.put("bindID", String.valueOf(currentBindId));
		reParams.put("lant", String.valueOf(mLatLng.latitude));
		reParams.put("longt", String.valueOf(mLatLng.longitude));
		reParams.put("radius", String.valueOf(Constant.DEFAULT_RADIUS));
		BaseHttp.client().get(Constant.ADD_FENCE_INFO, reParams, handler);
	}
}
