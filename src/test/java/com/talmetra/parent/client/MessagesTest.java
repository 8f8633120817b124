/*
 * Checks the messages tab and the retry overlay. Pushed messages are saved through
 * MessageDBManager and notified with a content intent for MainActivity_. They are then shown
 * newest first in the SwipeListView of fragment 1. There, a swipe opens a row's right-hand delete
 * view, a touch on another row closes it, and deleting every row shows the empty view. A second
 * test pages through 21 stored messages and reloads the first 20. A third checks that
 * RefreshView's overlay shows its text and calls each screen's callback once.
 */
package com.talmetra.parent.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talmetra.parent.client.db.message.MessageDBManager;
import com.talmetra.parent.client.module.PushModel;
import com.talmetra.parent.client.ui.LoginActivity_;
import com.talmetra.parent.client.util.SharedUtils;
import com.talmetra.parent.client.widget.RefreshView;
import com.talmetra.parent.client.widget.SwipeListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MessagesTest extends AppTest {

	@Test
	public void pushedMessagesAreSavedNotifiedListedNewestFirstAndDeletedBySwiping()
			throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The pushed message text becomes the saved model's message, while the pushed title
		// becomes the notification title.
		push("{\"title\":\"到校提醒\",\"message\":\"小明已到校\"}");
		PushModel saved = MessageDBManager.getMessageList(0, 20).get(0);
		assertEquals("小明已到校", saved.getMessage());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getNotification(0);
		assertEquals("到校提醒", shadowOf(notification).getContentTitle().toString());
		assertEquals(MainActivity_.class.getName(), shadowOf(notification.contentIntent)
				.getSavedIntent().getComponent().getClassName());
		// One second passes between the two pushes, so their saved times differ at the
		// second-level precision the list shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		push("{\"title\":\"离校提醒\",\"message\":\"小明已离校\"}");

		// Any stored id opens the main screen; the messages were pushed before any user was set.
		SharedUtils.saveUserID(app, 1);
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		main.findViewById(R.id.messageBtn).performClick();
		View tab = main.fragments.get(1).getView();
		final SwipeListView list = (SwipeListView) tab.findViewById(R.id.listView);
		waitUntil(BindingsTest.rows(list, 2));
		shadowOf(Looper.getMainLooper()).idle();
		// Row 1 holds the newest message; its title is a fixed greeting, not the pushed title.
		View newest = list.getChildAt(1);
		assertEquals("尊敬的家长您好：", text(newest, R.id.titleTextView));
		assertEquals("小明已离校", text(newest, R.id.contentTextView));
		assertTrue(text(list.getChildAt(2), R.id.timeTextView).matches(
				"\\d{4}年\\d{2}月\\d{2}日 \\d{2}时\\d{2}分\\d{2}秒"));

		View older = list.getChildAt(2);
		// A left swipe from x 250 to 100 scrolls the row by the width of its right view; the
		// reverse swipe scrolls it back to 0.
		swipe(list, newest, 250, 100);
		assertEquals(list.getRightViewWidth(), newest.getScrollX());
		swipe(list, newest, 100, 250);
		assertEquals(0, newest.getScrollX());
		swipe(list, newest, 250, 100);
		// A touch on another row with no horizontal movement closes the row left open.
		swipe(list, older, 250, 250);
		assertEquals(0, newest.getScrollX());
		swipe(list, newest, 250, 100);
		// Deleting the open newest row leaves the older message first in the table.
		newest.findViewById(R.id.item_right).performClick();
		waitUntil(BindingsTest.rows(list, 1));
		assertEquals("小明已到校", MessageDBManager.getMessageList(0, 20).get(0).getMessage());

		// Lets the list redraw after the deletion before the remaining row, now at index 1, is
		// reached.
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(1).findViewById(R.id.item_right).performClick();
		// Deleting the last row shows the empty view once the list has reloaded.
		final View noData = tab.findViewById(R.id.listNoData);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return noData.getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(MessageDBManager.getMessageList(0, 20).isEmpty());
	}

	@Test
	public void theFooterLoadsTheNextTwentyAndTheTopButtonReloadsTheFirst() throws Exception {
		// 21 messages are saved straight to the table, one more than the first twenty rows.
		for (int i = 0; i < 21; i++) {
			PushModel message = new PushModel();
			message.setMessage("m" + i);
			MessageDBManager.saveMessageModel(message);
		}
		SharedUtils.saveUserID(RuntimeEnvironment.getApplication(), 1);
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		main.findViewById(R.id.messageBtn).performClick();
		View tab = main.fragments.get(1).getView();
		SwipeListView list = (SwipeListView) tab.findViewById(R.id.listView);
		BindingsTest.loadTwentyThenTheNext(list);
		// The top right button goes back to the first 20 rows only.
		tab.findViewById(R.id.topButtonRight).performClick();
		waitUntil(BindingsTest.rows(list, 20));

		MessageDBManager.clearAllMessage();
		assertTrue(MessageDBManager.getMessageList(0, 20).isEmpty());
	}

	/** A finger moved across a row, from x to x. */
	private static void swipe(SwipeListView list, View row, float fromX, float toX) {
		// y is the row's vertical centre in list coordinates, so every event lands on that row.
		// The move to the midpoint gives the list a horizontal drag before the up at toX.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
				(fromX + toX) / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theRetryOverlayShowsItsTextAndCallsBackOnce() {
		LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
		// The count is held in an array so the anonymous callbacks can change it.
		final int[] clicks = new int[1];
		RefreshView.showRefresh(activity, new RefreshView.RVCallBack() {
			public void click() {
				clicks[0]++;
			}
		}, "网络不好、请稍后再试");
		View tips = activity.findViewById(R.id.tips);
		assertEquals("网络不好、请稍后再试", ((TextView) tips).getText().toString());
		View overlay = (View) tips.getParent();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		activity.findViewById(R.id.refreshButt).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		assertEquals(1, clicks[0]);

		// A new instance of the same screen gets its own overlay and callback.
		LoginActivity_ recreated = Robolectric.buildActivity(LoginActivity_.class).setup().get();
		RefreshView.showRefresh(recreated, new RefreshView.RVCallBack() {
			public void click() {
				clicks[0] += 10;
			}
		}, "网络不好、请稍后再试");
		recreated.findViewById(R.id.refreshButt).performClick();
		// The total is 1 from the first screen plus 10 from the new one. A total of 12 would mean
		// the old callback fired again; 1 would mean the new callback never ran.
		assertEquals(11, clicks[0]);
	}
}
