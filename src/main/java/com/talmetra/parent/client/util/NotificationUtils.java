/*
 * Posts and clears a single app notification; both methods use id 0, so a new notification
 * replaces the one already shown and clearNotification removes it. showNotification builds it with
 * the old Notification constructor and setLatestEventInfo, plays the default sound, and sets a
 * blue light. Tapping it opens an activity of class cls.
 */
package com.talmetra.parent.client.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.talmetra.parent.client.R;

public class NotificationUtils {
	@SuppressWarnings("deprecation")
	public static <T> void showNotification(String title, String content,
			Context mContext, Class<T> cls) {
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.parent_icon,
				"爱孩子有新消息", System.currentTimeMillis());
		// Auto-cancel removes the notification when it is tapped; the lights flag enables the LED
		// colour and duration set below.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_SOUND;
		// 设置灯光颜色
		notification.ledARGB = Color.BLUE;
		// 灯光持续时间
		notification.ledOnMS = 5000;
		Intent notificationIntent = new Intent(mContext, cls);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(mContext, title, content,
				contentIntent);
		// Must match the id used in clearNotification for the cancel to hit this notification.
		final int SHOW_ID = 0;
		notificationManager.notify(SHOW_ID, notification);
	}

	public static void clearNotification(Context mContext) {
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final int SHOW_ID = 0;
		notificationManager.cancel(SHOW_ID);
	}
}
