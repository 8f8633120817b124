package com.talmetra.parent.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.talmetra.parent.client.db.LocationDBHelper;
import com.talmetra.parent.client.json.JsonDataParser;
import com.talmetra.parent.client.util.MD5;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * Runs the app against the backend stand-in, started once in this JVM on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static BackendServer backend;
	private static int sNextName;

	@Before
	public void startBackendAndResetDatabase() throws Exception {
		// Locked and checked, so every test class in the JVM shares one server. Port 0 lets it
		// choose a free port, which start returns.
		synchronized (AppTest.class) {
			if (backend == null) {
				backend = new BackendServer(0);
				// call() builds its URLs from this property.
				System.setProperty("parent.server", "http://127.0.0.1:" + backend.start()
						+ BackendServer.BASE_PATH);
			}
		}
		// The helper is a process-wide singleton; each test has a new application and database.
		Field instance = LocationDBHelper.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		if (instance.get(null) != null) {
			((LocationDBHelper) instance.get(null)).close();
		}
		// With the field cleared, the next getInstance opens a database on this test's
		// application.
		instance.set(null, null);
	}

	/** A name no other test has used, so tests share the backend without meeting. */
	static String unique(String prefix) {
		// The counter separates names within a run, and nanoTime separates runs.
		return prefix + (++sNextName) + "_" + System.nanoTime();
	}

	/** Runs the main looper until the condition holds, while HTTP calls and AsyncTasks finish. */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Ten seconds in all; past that the assertion fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each round runs the work posted to the main thread; the sleep gives background
			// threads time.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(lastToast());
			}
		});
		return lastToast();
	}

	static Intent waitForStarted(final Activity activity) throws Exception {
		// A one-element array, so the anonymous class can hand back the intent.
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so it is kept here.
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Pushes a message the way the push service does: a broadcast to the app's receiver. */
	static void push(String json) {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits the broadcast to this app. The JSON travels in the "message" extra.
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE)
				.setPackage(app.getPackageName()).putExtra("message", json));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A GET to the backend stand-in, as a child's device or another client would send it. */
	static String call(String servlet, String... keysAndValues) throws Exception {
		StringBuilder url = new StringBuilder(System.getProperty("parent.server"))
				.append("servlet/").append(servlet).append('?');
		// keysAndValues alternates key and value; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			url.append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8")).append('&');
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		InputStream in = connection.getInputStream();
		// The \\A delimiter reads the whole body as one token; an empty body gives "".
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String body = scanner.hasNext() ? scanner.next() : "";
		in.close();
		return body;
	}

	/** Registers a parent on the backend and returns the user id it was given. */
	static int registerParent(String email, String password) throws Exception {
		// The password is sent as its MD5 hex.
		return JsonDataParser.parseLoginJson(call("ParentRegServlet", "userName", unique("p"),
				"email", email, "password", MD5.toMD5String(password))).getUserID();
	}

	/** Binds a child on the backend and returns the binding id. */
	static int bindChild(int parentId, String name, int sex, String regCode) throws Exception {
		return JsonDataParser.parseUserBindModel(call("ChildrenBindServlet", "userID",
				String.valueOf(parentId), "childrenRegCode", regCode, "userName", name, "sex",
				String.valueOf(sex))).getId();
	}
}
