/*
 * Checks the main screen's start-up routing, tab switching and push set-up under Robolectric.
 * Without a stored user id it hands over to the login screen. With one, its menu buttons show
 * exactly one of the fragments in main.fragments at a time, which assertShown checks. For a
 * registered parent, a first launch stores the push channel from the bind result, a second launch
 * uploads it under the user id, and a pause and resume clears posted notifications.
 */
package com.talmetra.parent.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.talmetra.parent.client.module.PushModel;
import com.talmetra.parent.client.ui.LoginActivity_;
import com.talmetra.parent.client.util.SharedUtils;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends AppTest {

	@Test
	public void withoutAStoredUserItOpensTheLoginScreen() {
		// No user id has been saved through SharedUtils here, so the main screen starts
		// LoginActivity_ and finishes itself.
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		assertEquals(LoginActivity_.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void theMenusSwitchBetweenMapMessagesAndBindings() {
		// Any stored id is enough to switch tabs; 4242 is not registered on the server in this
		// test.
		SharedUtils.saveUserID(RuntimeEnvironment.getApplication(), 4242);
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		// The map tab, index 0, is the one shown on start.
		assertShown(main, 0);
		main.findViewById(R.id.messageBtn).performClick();
		assertShown(main, 1);
		main.findViewById(R.id.managerBtn).performClick();
		assertShown(main, 2);
		main.findViewById(R.id.mapBtn).performClick();
		assertShown(main, 0);
	}

	/**
	 * For each fragment the expected value is true only at index: the chosen fragment must be
	 * added and visible, and every other one either not added or hidden.
	 */
	private static void assertShown(MainActivity_ main, int index) {
		for (int i = 0; i < main.fragments.size(); i++) {
			Fragment fragment = main.fragments.get(i);
			assertEquals(i == index, fragment.isAdded() && fragment.isVisible());
		}
	}

	@Test
	public void thePushBindResultIsStoredAndUploadedAndNotificationsClearedOnResume()
			throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final int userId = registerParent(unique("push") + "@example.com", "pw");
		SharedUtils.saveUserID(app, userId);
		// The first launch only has to store the push channel; the poll waits until
		// readBaiduChannel returns one.
		Robolectric.buildActivity(MainActivity_.class).setup();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return SharedUtils.readBaiduChannel(app) != null;
			}
		});
		final PushModel channel = SharedUtils.readBaiduChannel(app);

		// The upload is checked on a second launch, made after the channel is already stored;
		// backend.channels is keyed by the user id as a string.
		ActivityController<MainActivity_> again = Robolectric.buildActivity(MainActivity_.class);
		again.setup();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return backend.channels.containsKey(String.valueOf(userId));
			}
		});
		Map<String, Object> uploaded = backend.channels.get(String.valueOf(userId));
		assertEquals(channel.getChannelID(), uploaded.get("channelID"));
		assertEquals(channel.getUserID(), uploaded.get("userID"));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A pushed message posts notification 0, and pausing and resuming the main screen must
		// cancel all notifications.
		push("{\"title\":\"t\",\"message\":\"m\"}");
		assertNotNull(shadowOf(nm).getNotification(0));
		again.pause().resume();
		assertFalse(shadowOf(nm).getAllNotifications().size() > 0);
	}
}
