package com.talmetra.parent.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test (surefire runs it only when named): starts the backend stand-in, opens
 * the manifest's launcher activity as Android would, follows the screens it opens and prints
 * the one it reaches.
 */
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(pkg);
		Activity screen = null;
		// Follows each screen's next started activity until a screen starts none; that last screen
		// is printed.
		while (intent != null) {
			// The screen is built with its intent, so extras reach it.
			screen = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().get();
			// Advances the main looper three seconds, so delayed posts and finished replies run
			// before the next screen is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			intent = shadowOf(screen).getNextStartedActivity();
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.println("Title: " + ((TextView) screen.findViewById(R.id.titleText)).getText());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// The title is skipped because it is printed above.
		if (view instanceof TextView && view.getId() != R.id.titleText) {
			TextView text = (TextView) view;
			// An empty EditText prints its hint in brackets; other empty text views print nothing.
			String shown = text.getText().length() > 0 || !(view instanceof EditText)
					? text.getText().toString() : "[" + text.getHint() + "]";
			if (shown.length() > 0) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
