/*
 * Starts BackendServer, launches the app's launcher activity under Robolectric and follows it for
 * up to six screens. For each screen it waits for the current activity to start another, then
 * prints the visible views of the screen just shown.
 */
package com.obbero.pinpin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.BackendServer;

/** 启动应用：后端替身 + 清单里的启动 Activity，跟随它打开的界面，打印每个界面可见的内容。 mvn -q test -Dtest=LaunchApp */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		BackendServer.start();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Stops after six screens, or when a screen starts no further activity within the polling
		// window.
		for (int screen = 0; intent != null && screen < 6; screen++) {
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			intent = null;
			// Polls up to 40 times. Each round sleeps 100 ms of real time for background work and
			// advances the main looper by 500 ms, so one screen waits at most about 4 s real time
			// and 20 s simulated.
			for (int i = 0; i < 40 && intent == null; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				intent = shadowOf(activity).getNextStartedActivity();
			}
			// Printed after the wait, so the dump shows the screen once replies were delivered.
			System.out.println("== " + activity.getClass().getSimpleName());
			print(activity.getWindow().getDecorView(), "  ");
		}
	}

	static void print(View view, String indent) {
		// An invisible view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
		// Views with neither text nor an id (NO_ID is -1) are not printed, but their children are
		// still visited; children keep the same indent, so the listing is flat.
		if (text.length() > 0 || view.getId() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + " "
					+ (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "") + " " + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
