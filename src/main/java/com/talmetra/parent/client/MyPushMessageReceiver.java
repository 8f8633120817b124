package com.talmetra.parent.client;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.talmetra.parent.client.db.message.MessageDBManager;
import com.talmetra.parent.client.json.JsonDataParser;
import com.talmetra.parent.client.module.PushModel;
import com.talmetra.parent.client.util.ClassUtils;
import com.talmetra.parent.client.util.NotificationUtils;
import com.talmetra.parent.client.util.SharedUtils;

/**
 * Receives the push service's bind result and pushed messages.
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

	/**
	 * On a successful bind the channel and user ids are stored; MainActivity uploads them.
	 */
	@Override
	public void onBind(Context context, int errorCode, String appId, String userId,
			String channelId, String requestId) {
		// Any non-zero errorCode means the bind failed, and the channel saved earlier is left as
		// it was.
		if (errorCode == 0) {
			PushModel mPushModel = new PushModel();
			mPushModel.setChannelID(channelId);
			mPushModel.setUserID(userId);
			SharedUtils.saveBaiduChannel(context, mPushModel);
		}
	}

	/**
	 * Stores a parsed message before notifying, and the notification opens MainActivity. When
	 * parsing yields null, nothing is stored and nothing is shown.
	 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		PushModel mPushModel = JsonDataParser.parseMessageModel(message);
		if (mPushModel != null) {
			MessageDBManager.saveMessageModel(mPushModel);
			NotificationUtils.showNotification(mPushModel.getTitle(),
					mPushModel.getMessage(), context,
					ClassUtils.getAAClass(MainActivity.class));
		}
	}
}
