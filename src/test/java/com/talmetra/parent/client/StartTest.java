/*
 * Checks, using only the main looper's clock, that the loading screen opens the login screen and
 * finishes itself after about two seconds: nothing has started at 1.9 s, and the login screen has
 * started by 2.1 s.
 */
package com.talmetra.parent.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.talmetra.parent.client.ui.LoadingActivity_;
import com.talmetra.parent.client.ui.LoginActivity_;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void loadingScreenOpensLoginAfterTwoSeconds() {
		LoadingActivity_ loading = Robolectric.buildActivity(LoadingActivity_.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(null, shadowOf(loading).getNextStartedActivity());
		// Only 200 ms more are allowed, so the delay must lie between 1.9 and 2.1 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());
	}
}
