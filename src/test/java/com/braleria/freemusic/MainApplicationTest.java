package com.braleria.freemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: MainApplication and MainActivity start crash reporting and analytics. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
	@Test
	public void startStartsCrashReportingAndAnalytics() throws Exception {
		Host.music();
		// MainApplication, made by the host before the test, installed the crash reporter's
		// handler for uncaught exceptions and started the Facebook SDK.
		String handler = Thread.getDefaultUncaughtExceptionHandler().getClass().getName();
		assertTrue(handler, handler.startsWith(b.a.a.a.d.class.getName()));
		assertTrue(FacebookSdk.isInitialized());

		// MainActivity's start and resume open an analytics session under the app's key.
		Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
		SharedPreferences analytics = RuntimeEnvironment.getApplication().getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
		assertTrue(Host.settle(() -> analytics.contains("session_id")));
		assertEquals("YOUR_UMENG_APP_KEY", analytics.getString("appkey", null));
	}
}
