/*
 * Checks the charging lock-screen package against a local HTTPS config server. The server answers
 * with a result flag and a placement id, and the app stores that answer under "lsConfig". A true
 * result must register the screen-on and speed-charging receivers, set up the native ad, schedule
 * LockService's alarm and show the policy view; a false result must do none of this. Setup resets
 * the package's statics and points HTTPS at the server. launch wires the config check between
 * create and start. Other tests write the stored preferences directly and send power and unlock
 * broadcasts to see when SpeedChargingActivity opens.
 */
package net.prirovik.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;

import com.braleria.freemusic.Host;
import com.braleria.freemusic.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowService;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import javax.net.ssl.HttpsURLConnection;

import stubserver.ConfigServer;

/** The charging lock screen: its config check against the stand-in server, the charging screen and its setting. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	ConfigServer server;
	Application app;
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		Host.music();
		// Started inside the test, where the sandbox's TLS provider serves both ends.
		server = ConfigServer.start(0);
		// HTTPS connections the config check opens use the server's socket factory.
		HttpsURLConnection.setDefaultSSLSocketFactory(ConfigServer.socketFactory());
		// The package keeps its state in statics, which outlive each test's application.
		Field instance = AdPreferences.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// The ad's placement and instance, and the lock screen's class and listener, are cleared
		// so nothing carries over from another test.
		NativeAdManager.placementId = null;
		NativeAdManager.ad = null;
		LockScreenManager.activityClass = null;
		LockScreenManager.listener = null;
		app = RuntimeEnvironment.getApplication();
		// The config answer, its time, the policy flag and the speed-charging flag are all kept
		// here.
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Launches MainActivity with the config check pointed at the stand-in, as the start does. */
	MainActivity launch() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		// The check needs the created activity and must be configured before start, so it sits
		// between the two; both URLs lead to the server.
		LockScreenManager.initWithDefaultClass(controller.get(), null, server.url(), server.url());
		return controller.start().resume().visible().get();
	}

	/** Waits for the config check to store its answer and for its task to hand the result back. */
	boolean settleConfig() {
		// The cast holds because AsyncTask's shared executor is a ThreadPoolExecutor; zero active
		// threads means the task's background part has finished.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		boolean done = Host.settle(() -> prefs.getString("lsConfig", null) != null && pool.getActiveCount() == 0);
		// Idling then delivers the task's result on the main looper.
		Host.idle();
		return done;
	}

	boolean registered(String action, Class<?> type) {
		// Matches the application's registered receivers for the action against the expected
		// receiver type.
		return shadowOf(app).getReceiversForIntent(new Intent(action)).stream().anyMatch(type::isInstance);
	}

	View settingButton() {
		// A second launch is needed because the hot list reads the stored config only when its
		// view is created.
		MainActivity again = launch();
		assertTrue(Host.settle(() -> again.findViewById(R.id.setting_button) != null));
		return again.findViewById(R.id.setting_button);
	}

	@Test
	public void configTrueEnablesLockScreenAndPolicy() throws Exception {
		server.setResult(true, "placement_1");
		MainActivity activity = launch();
		View policy = activity.findViewById(R.id.policy_view);
		// The policy view and the placement appear only after the asynchronous check returns true.
		assertTrue(Host.settle(() -> policy.getVisibility() == View.VISIBLE && NativeAdManager.placementId != null));

		JSONObject config = new JSONObject(prefs.getString("lsConfig", null));
		assertTrue(config.getBoolean("result"));
		assertEquals("placement_1", config.getString("id"));
		assertTrue(registered(Intent.ACTION_SCREEN_ON, LockBroadcastReceiver.class));
		assertTrue(registered("LOCK_SERVICE_SPEEDCHARGINGSTATE", LockService.SpeedChargingReceiver.class));
		assertEquals("placement_1", NativeAdManager.placementId);
		assertNotNull(NativeAdManager.ad);
		// The keep-alive alarm restarts LockService itself.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(LockService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		activity.findViewById(R.id.policy_ok).performClick();
		// Accepting the policy hides its view and stores the acceptance.
		assertEquals(View.GONE, policy.getVisibility());
		assertTrue(prefs.getBoolean("lsPolicy", false));

		// The hot list reads the stored config when its view is made, so the next launch shows the button.
		View button = settingButton();
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lockServiceStaysInTheForegroundAndGrayInnerServiceTakesItsNotificationAway() {
		server.setResult(true, "placement_1");
		launch();
		assertTrue(settleConfig());
		ShadowService lock = shadowOf(Host.runningServices.get(LockService.class));
		// LockService still holds foreground notification 1001, and has not left the foreground.
		assertTrue(lock.getLastForegroundNotificationId() == 1001 && !lock.isForegroundStopped());
		// GrayInnerService stops itself, and the notification manager then holds nothing under
		// 1001.
		assertTrue(shadowOf(Host.runningServices.get(GrayInnerService.class)).isStoppedBySelf());
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001));
	}

	@Test
	public void configFalseEnablesNothing() throws Exception {
		server.setResult(false, "placement_1");
		MainActivity activity = launch();
		assertTrue(settleConfig());

		// The false answer is still stored, but nothing is registered, no ad is set up, and both
		// the policy view and the setting button stay hidden.
		assertFalse(new JSONObject(prefs.getString("lsConfig", null)).getBoolean("result"));
		assertFalse(registered(Intent.ACTION_SCREEN_ON, LockBroadcastReceiver.class));
		assertFalse(registered("LOCK_SERVICE_SPEEDCHARGINGSTATE", LockService.SpeedChargingReceiver.class));
		assertNull(NativeAdManager.placementId);
		assertNull(NativeAdManager.ad);
		assertEquals(View.GONE, activity.findViewById(R.id.policy_view).getVisibility());
		assertEquals(View.GONE, settingButton().getVisibility());
	}

	@Test
	public void configFetchFallsBackUsesItsCacheAndSkipsWhenOff() {
		server.setResult(true, "placement_2");
		// The primary address can't be reached, so the fetch falls back to the secondary one,
		// which is the server.
		ConfigFetcher.PRIMARY_URL = "https://localhost:1/app_check";
		ConfigFetcher.SECONDARY_URL = server.url();
		ConfigFetcher fetcher = new ConfigFetcher(app);
		// getPlacementId fetches synchronously and stores the answer with its time.
		assertEquals("placement_2", fetcher.getPlacementId());

		// Within two hours the stored answer stands; after that the server's new answer does.
		server.setResult(false, null);
		assertEquals("placement_2", fetcher.getPlacementId());
		// Backdating the last fetch by exactly two hours makes the cache stale, so the server's
		// false answer is fetched and yields null.
		prefs.edit().putLong("lsLastTime", System.currentTimeMillis() - 2 * 3600000).commit();
		assertNull(fetcher.getPlacementId());

		server.setResult(true, "placement_3");
		// With speedCharging off the fetch is skipped: null comes back and nothing is stored,
		// though the server would answer true.
		prefs.edit().remove("lsConfig").putBoolean("speedCharging", false).commit();
		assertNull(fetcher.getPlacementId());
		assertNull(prefs.getString("lsConfig", null));
	}

	/** The lock screen is wanted: config on, policy accepted, power plugged in. */
	void charging(boolean result) {
		// Writes the config JSON directly, with the given result, and marks the policy accepted.
		prefs.edit().putString("lsConfig", "{\"result\":" + result + ",\"id\":\"placement_1\"}")
				.putBoolean("lsPolicy", true).commit();
		plugged(BatteryManager.BATTERY_PLUGGED_AC);
	}

	Intent broadcast(String action) {
		// Clearing first makes the returned intent the one this broadcast caused, or null.
		shadowOf(app).clearNextStartedActivities();
		app.sendBroadcast(new Intent(action));
		Host.idle();
		return shadowOf(app).getNextStartedActivity();
	}

	void plugged(int plugged) {
		// Sticky, so a later query of the battery state returns this plug value; 0 means
		// unplugged.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
	}

	@Test
	public void powerConnectedOpensChargingScreenAndClosingDrawerFinishesIt() {
		charging(true);
		Intent intent = broadcast(Intent.ACTION_POWER_CONNECTED);
		assertEquals(SpeedChargingActivity.class.getName(), intent.getComponent().getClassName());

		SpeedChargingActivity activity = Robolectric.buildActivity(SpeedChargingActivity.class, intent).setup().visible().get();
		DrawerLayout drawer = activity.findViewById(R.id.speed_charging_drawer);
		// The charging screen opens with its drawer shown; closing it without animation finishes
		// the activity.
		assertTrue(drawer.isDrawerOpen(Gravity.START));
		drawer.closeDrawer(Gravity.START, false);
		assertTrue(Host.settle(activity::isFinishing));
	}

	@Test
	public void settingTogglesSpeedChargingAndOffShowsNoChargingScreen() {
		charging(true);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		CheckBox box = setting.findViewById(R.id.speed_charging);
		// The box starts checked here, and a click writes the flag at once.
		assertTrue(box.isChecked());

		box.performClick();
		assertFalse(box.isChecked());
		// The default of true makes this pass only if false was actually stored.
		assertFalse(prefs.getBoolean("speedCharging", true));
		assertNull(broadcast(Intent.ACTION_POWER_CONNECTED));

		box.performClick();
		assertTrue(box.isChecked());
		assertNotNull(broadcast(Intent.ACTION_POWER_CONNECTED));
	}

	@Test
	public void chargingScreenNeedsPolicyPowerAndConfigAndWaitsAfterUnlock() {
		charging(true);
		prefs.edit().putBoolean("lsPolicy", false).commit();
		// Each missing condition alone blocks the screen in turn: policy not accepted, no power
		// (plugged 0), and a config whose result is false.
		assertNull(broadcast(Intent.ACTION_POWER_CONNECTED));
		prefs.edit().putBoolean("lsPolicy", true).commit();
		plugged(0);
		assertNull(broadcast(Intent.ACTION_POWER_CONNECTED));
		charging(false);
		assertNull(broadcast(Intent.ACTION_POWER_CONNECTED));

		// On unlock it shows once, then not again within three minutes.
		charging(true);
		// Unlock while charging opens the screen; a second unlock right after does not.
		// Disconnecting power opens nothing.
		assertNotNull(broadcast(Intent.ACTION_USER_PRESENT));
		assertNull(broadcast(Intent.ACTION_USER_PRESENT));
		assertNull(broadcast(Intent.ACTION_POWER_DISCONNECTED));
	}
}
