/*
 * Tests the first-run policy dialog and the in-app policy view against default shared preferences.
 * setUp resets LockScreenPrefs' static instance so it reads this test's application.
 * answerFirstRunDialog launches twice: the first launch must show the dialog, and the second must
 * show none. The policy view test drives LockScreenManager's listener directly after writing
 * lsConfig.
 */
package com.braleria.freemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.braleria.common.ads.LockScreenPrefs;

import net.prirovik.lockscreen.LockScreenManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The first-run policy dialog and the in-app policy view. */
@RunWith(RobolectricTestRunner.class)
public class PolicyTest {
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		Host.music();
		// LockScreenPrefs keeps the preferences of the first application it saw; each test has its own.
		Field instance = LockScreenPrefs.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static MainActivity launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.idle();
		return activity;
	}

	/** Answers the first-run dialog; a second launch shows none. */
	void answerFirstRunDialog(int button) {
		launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Back must not dismiss the dialog; only its buttons close it.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());

		dialog.findViewById(button).performClick();
		assertFalse(dialog.isShowing());
		// Either answer stores lock_screen_tip, which is why the next launch shows no dialog.
		assertTrue(prefs.getBoolean("lock_screen_tip", false));

		launch();
		// The latest dialog is still the old one, so the second launch created none.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void acceptingTheFirstRunDialogTurnsTheLockScreenPlayerOn() {
		answerFirstRunDialog(R.id.policy_ok);
		assertTrue(prefs.getBoolean("lock_screen_playing_enabled", false));
		assertTrue(prefs.getBoolean("lock_screen", false));
	}

	@Test
	public void decliningTheFirstRunDialogLeavesTheLockScreenPlayerOff() {
		answerFirstRunDialog(R.id.policy_quit);
		// The default is true, so this passes only if false was stored explicitly.
		assertFalse(prefs.getBoolean("lock_screen_playing_enabled", true));
		// Declining writes no lock_screen key at all.
		assertFalse(prefs.contains("lock_screen"));
	}

	@Test
	public void policyViewShowsOnlyWithTheLockScreenOnAndAcceptStoresLsPolicy() {
		MainActivity activity = launch();
		View policy = activity.findViewById(R.id.policy_view);

		// The config check calls the listener once it has stored the server's answer.
		prefs.edit().putString("lsConfig", "{\"result\":false}").commit();
		LockScreenManager.listener.onAdLoaded();
		// With result false, the view stays gone.
		assertEquals(View.GONE, policy.getVisibility());

		prefs.edit().putString("lsConfig", "{\"result\":true,\"id\":\"placement_1\"}").commit();
		LockScreenManager.listener.onAdLoaded();
		// Runs anything posted to the main looper before visibility is checked.
		Host.idle();
		assertTrue(policy.isShown());
		policy.findViewById(R.id.policy_ok).performClick();
		assertEquals(View.GONE, policy.getVisibility());
		// Accepting hides the view and stores lsPolicy as true.
		assertTrue(prefs.getBoolean("lsPolicy", false));

		// lsConfig still says true, but with lsPolicy stored a further callback keeps the view
		// hidden.
		LockScreenManager.listener.onAdLoaded();
		assertEquals(View.GONE, policy.getVisibility());
	}
}
