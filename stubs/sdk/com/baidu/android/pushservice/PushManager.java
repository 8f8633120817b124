/*
 * Stand-in for the Baidu push SDK's service entry. startWork "binds" the app without a push
 * server: the app id, user id and channel id are made once per install and kept in the
 * stand-in's own preferences, and the bind result goes to the app's receiver as an ACTION_BIND
 * broadcast (see PushMessageReceiver). An empty api key is refused with error code 1.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Random;
import java.util.UUID;

public class PushManager {

	private static final String PREFS = "push_service_standin";

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences spf = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!spf.contains("channel_id")) {
			Random random = new Random();
			spf.edit().putString("app_id", String.valueOf(1000000 + random.nextInt(9000000)))
					.putString("user_id", String.valueOf(Math.abs(random.nextLong())))
					.putString("channel_id", String.valueOf(Math.abs(random.nextLong())))
					.commit();
		}
		Intent intent = new Intent(PushMessageReceiver.ACTION_BIND);
		intent.setPackage(context.getPackageName());
		intent.putExtra("error_code", TextUtils.isEmpty(apiKey) ? 1 : 0);
		intent.putExtra("app_id", spf.getString("app_id", null));
		intent.putExtra("user_id", spf.getString("user_id", null));
		intent.putExtra("channel_id", spf.getString("channel_id", null));
		intent.putExtra("request_id", UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}
}
