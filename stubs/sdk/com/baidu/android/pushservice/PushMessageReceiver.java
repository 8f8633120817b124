/*
 * Stand-in for the Baidu push SDK's receiver base class. The app's receiver, registered in the
 * manifest for both actions below, gets the stand-in service's broadcasts as calls:
 *   ACTION_BIND,    extras "error_code" (int, 0 on success), "app_id", "user_id", "channel_id",
 *                   "request_id"                      -> onBind
 *   ACTION_MESSAGE, extras "message" (the pushed text), "custom_content" -> onMessage
 * A run pushes a message the way the service would, by a broadcast to the app's package:
 *   context.sendBroadcast(new Intent(ACTION_MESSAGE).setPackage("com.talmetra.parent.client")
 *       .putExtra("message", "{\"title\":\"...\",\"message\":\"...\"}"));
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_BIND = "com.baidu.android.pushservice.action.BIND";
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

	public abstract void onBind(Context context, int errorCode, String appId, String userId,
			String channelId, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (ACTION_BIND.equals(intent.getAction())) {
			onBind(context, intent.getIntExtra("error_code", -1),
					intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
					intent.getStringExtra("channel_id"), intent.getStringExtra("request_id"));
		} else if (ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(context, intent.getStringExtra("message"),
					intent.getStringExtra("custom_content"));
		}
	}
}
