/*
 * Saves and reads the user ID, the last location, the login email and password, the remember-login
 * flag and the push channel IDs. All of them live in one private SharedPreferences file,
 * parent_config. Each save opens the file and commits synchronously. Each read falls back to a
 * fixed default when its key is missing, so a read returns what the matching save last wrote, or
 * that default.
 */
package com.talmetra.parent.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.talmetra.parent.client.module.MapModel;
import com.talmetra.parent.client.module.PushModel;
import com.talmetra.parent.client.module.UserModule;

public class SharedUtils {
	/**
	 * Every method reads and writes this one file; renaming it would lose everything stored so
	 * far.
	 */
	private static final String APP_SHARED_PREFS = "parent_config";

	private final static String PARENT_USERID = "PARENT_USERID";
	private final static String LAN = "LAN";
	private final static String LONGT = "LONGT";
	private final static String LOGIN_EMAIL = "LOGIN_EMAIL";
	private final static String LOGIN_PASSWORD = "LOGIN_PASSWORD";
	private final static String REMEMBER_LOGIN = "REMEMBER_LOGIN";
	private final static String BINDBAIDU_CHANNEL_ID = "BINDBAIDU_CHANNEL_ID";
	private final static String BINDBAIDU_USER_ID = "BINDBAIDU_USER_ID";

	/**
	 * Returns true whatever commit reports.
	 */
	public static boolean saveUserID(Context mContext, int userID) {
		SharedPreferences spf = mContext.getSharedPreferences(APP_SHARED_PREFS,
				Activity.MODE_PRIVATE);
		spf.edit().putInt(PARENT_USERID, userID).commit();
		return true;

	}

	/**
	 * Returns -1 when no ID has been saved, for example before the first login or registration.
	 */
	public static int getUserID(Context context) {
		int userID = -1;
		SharedPreferences spf = context.getSharedPreferences(APP_SHARED_PREFS,
				Activity.MODE_PRIVATE);
		userID = spf.getInt(PARENT_USERID, -1);
		return userID;
	}

	/**
	 * 存放经纬度信息
	 * 
	 * @param mContext
	 * @param mMapModel
	 */
	public static void saveLocation(Context mContext, MapModel mMapModel) {
		SharedPreferences spf = mContext.getSharedPreferences(APP_SHARED_PREFS,
				Activity.MODE_PRIVATE);
		Editor editor = spf.edit();
		// Coordinates are stored as strings built by concatenation, which is why readLocation
		// parses them back with Double.parseDouble; a NaN is stored as "NaN" and parses back to
		// NaN.
		editor.putString(LAN, mMapModel.getLan() + "");
		editor.putString(LONGT, mMapModel.getLongt() + "").commit();
	}

	/**
	 * 读取经纬度信息
	 * 
	 * @param mContext
	 * @return
	 */
	public static MapModel readLocation(Context mContext) {
		MapModel mMapModel = new MapModel();

		SharedPreferences spf = mContext.getSharedPreferences(APP_SHARED_PREFS,
				Activity.MODE_PRIVATE);
		// Missing keys fall back to the fixed default coordinate strings written here.
		mMapModel.setLan(Double.parseDouble(spf.getString(LAN, "22.59859")));
		mMapModel.setLongt(Double.parseDouble(spf.getString(LONGT,
				"114.051662")));
		return mMapModel;
	}

	public static void saveUserModule(Context mContext, UserModule mUserModule) {
		SharedPreferences spf = mContext.getSharedPreferences(APP_SHARED_PREFS,
				Activity.MODE_PRIVATE);
		Editor editor = spf.edit();
		// Appending "" turns a null email or password into the text "null" rather than storing
		// null.
		editor.putString(LOGIN_EMAIL, mUserModule.getUserEmail() + "");
		editor.putString(LOGIN_PASSWORD, mUserModule.getUserPasswd() + "")
				.commit();
	}

	/**
	 * Missing keys give empty strings, so before anything is saved this returns a module with an
	 * empty email and password.
	 */
	public static UserModule readUserModule(Context mContext) {
		UserModule mUserModule = new UserModule();

		SharedPreferences spf = mContext.getSharedPreferences(APP_SHARED_PREFS,
				Activity.MODE_PRIVATE);
		mUserModule.setUserEmail(spf.getString(LOGIN_EMAIL, ""));
		mUserModule.setUserPasswd(spf.getString(LOGIN_PASSWORD, ""));
		return mUserModule;
	}

	/**
	 * 记住登录状态
	 * 
	 * @param mContext
	 * @param isRemember
	 */
	public static void saveRemember(Context mContext, boolean isRemember) {
		SharedPreferences spf = mContext.getSharedPreferences(APP_SHARED_PREFS,
				Activity.MODE_PRIVATE);
		spf.edit().putBoolean(REMEMBER_LOGIN, isRemember).commit();
	}

	/**
	 * Returns false when the flag has never been saved.
	 */
	public static boolean readRemember(Context mContext) {
		SharedPreferences spf = mContext.getSharedPreferences(APP_SHARED_PREFS,
				Activity.MODE_PRIVATE);
		return spf.getBoolean(REMEMBER_LOGIN, false);
	}

	/**
	 * 保存百度绑定的channelID
	 * 
	 * @param mContext
	 * @param mPushModel
	 */
	public static void saveBaiduChannel(Context mContext, PushModel mPushModel) {
		SharedPreferences spf = mContext.getSharedPreferences(APP_SHARED_PREFS,
				Context.MODE_PRIVATE);
		Editor editor = spf.edit();
		// Both values are put in one edit and committed once, at the end of the chain.
		editor.putString(BINDBAIDU_CHANNEL_ID, mPushModel.getChannelID());
		editor.putString(BINDBAIDU_USER_ID, mPushModel.getUserID()).commit();
	}

	/**
	 * Returns null unless both the channel ID and the user ID are non-empty, so a half-saved pair
	 * reads as if nothing had been saved.
	 */
	public static PushModel readBaiduChannel(Context mContext) {
		PushModel mPushModel = null;
		SharedPreferences spf = mContext.getSharedPreferences(APP_SHARED_PREFS,
				Context.MODE_PRIVATE);
		String channelID = spf.getString(BINDBAIDU_CHANNEL_ID, "");
		String userID = spf.getString(BINDBAIDU_USER_ID, "");
		if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(channelID)) {
			mPushModel = new PushModel();
			mPushModel.setChannelID(channelID);
			mPushModel.setUserID(userID);
		}
		return mPushModel;
	}
}
