/*
 * Drives the app's start flow under Robolectric against the TestSupport backend. Each test builds
 * SplashActivity from the launcher intent and reads which activity it asked to start next. Two
 * pieces of state carry over between launches. One is the "FIRST1.0" shared preference, which
 * laterRun sets to false. The other is the chosen role, which a click in IdentitySelectorActivity
 * records before the next splash is built. setUp pins BackendServer.latestVersion to 1 so the
 * version check finds nothing newer; only the update-popup test raises it.
 */
package com.obbero.pinpin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.obbero.pinpin.R;
import com.obbero.pinpin.TestSupport;

import server.BackendServer;
import server.Store;

/** 启动：首次运行进引导页再到身份选择；以后每次检查版本，再进身份选择或首页 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		// latestVersion is static and one test changes it, so it is reset before every test rather
		// than left at the last value.
		BackendServer.latestVersion = 1;
	}

	private Intent launcher() {
		// Resolves the intent the home-screen launcher would send, so the splash starts exactly as
		// on a real launch.
		Context app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	private SplashActivity laterRun() {
		// Writing FIRST=false under FIRST1.0 is the same key the first-run test checks afterwards,
		// so the splash skips the introduction and takes the version-check path.
		RuntimeEnvironment.getApplication().getSharedPreferences("FIRST1.0", 0).edit().putBoolean("FIRST", false).commit();
		return Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
	}

	@Test
	public void firstRunShowsIntroductionThenRoleChoice() throws Exception {
		// With no FIRST preference stored yet, the next activity is read at once, without idling
		// for the backend.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(IntroductionActivity.class.getName(), next.getComponent().getClassName());

		IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, next).setup().get();
		intro.findViewById(R.id.startBtn).performClick();
		assertEquals(IdentitySelectorActivity.class.getName(),
				shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		// 引导页看过后，下次启动不再进入
		assertTrue(!RuntimeEnvironment.getApplication().getSharedPreferences("FIRST1.0", 0).getBoolean("FIRST", true));
	}

	@Test
	public void laterRunChecksVersionThenGoesToRoleChoiceOrHome() throws Exception {
		SplashActivity splash = laterRun();
		// The version check answers asynchronously, so the test idles until a start is queued;
		// peek leaves the intent in place for the get below.
		assertTrue(TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
		assertEquals(IdentitySelectorActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		// 选过身份之后进首页
		IdentitySelectorActivity chooser = Robolectric.buildActivity(IdentitySelectorActivity.class).setup().get();
		// Choosing passenger is what makes the following launch go to HomeActivity instead of the
		// role chooser.
		chooser.findViewById(R.id.btn_identity_passenger).performClick();
		SplashActivity again = laterRun();
		assertTrue(TestSupport.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null));
		assertEquals(HomeActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void crashReportIsSentAtNextHomeStartAndRemoved() throws Exception {
		// HomeActivity is built first so the uncaught exception thrown on the new thread is caught
		// by whatever crash handling the home screen sets up, which must leave exactly one file
		// named crash-* in the files directory.
		Robolectric.buildActivity(HomeActivity.class).setup();
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("测试崩溃");
		});
		crash.start();
		// join waits for the thread to die, so the crash file has been written before it is
		// counted.
		crash.join();
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		assertEquals(1, dir.list((d, name) -> name.startsWith("crash-")).length);

		// The second home start uploads the report: the test waits until the file is gone and then
		// finds the thrown message in the first crash_reports row.
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertTrue(TestSupport.idleUntil(() -> dir.list((d, name) -> name.startsWith("crash-")).length == 0));
		assertTrue(Store.table("crash_reports").get(0).get("content").contains("测试崩溃"));
	}

	@Test
	public void newerVersionOffersUpdatePopup() throws Exception {
		// With a server version of 2 the splash shows SplashActivity.winDialog and holds back
		// navigation until it is dismissed.
		BackendServer.latestVersion = 2;
		SplashActivity splash = laterRun();
		assertTrue(TestSupport.idleUntil(() -> SplashActivity.winDialog != null && SplashActivity.winDialog.isShowing()));
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());
		// 点弹框外面：弹框收起，照常进入
		SplashActivity.winDialog.getContentView().getRootView()
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		// After the outside touch dismisses the popup, the splash goes on as usual and queues its
		// next activity.
		assertNotNull(shadowOf(splash).peekNextStartedActivity());
	}
}
