/*
 * Drives MainActivity's back key under Robolectric. setUp starts the music server through Host,
 * clears the static service, builds the activity and waits for PlaybackService to start, then
 * takes the first fragment as the tab container. backGoesHome reports whether a back press
 * launched the home screen. The tests track two pagers: activity.viewPager, where 0 is the tabs
 * and 1 the player page, and the tabs' own pager.
 */
package com.braleria.freemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.braleria.freemusic.main.MainTabsFragment;
import com.braleria.freemusic.player.PlaybackService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The back key on MainActivity's pages; a playlist's page is in PlaylistDetailTest. */
@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {
	/**
	 * Built fresh for each test by setUp.
	 */
	MainActivity activity;
	MainTabsFragment tabs;

	@Before
	public void setUp() throws Exception {
		Host.music();
		// A service left by an earlier test's application is not this one's.
		PlaybackService.instance = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Host.settle also creates the services the activity asked to start, so this wait ends
		// once PlaybackService exists; setup fails if that takes more than 10 s.
		assertTrue(Host.settle(() -> PlaybackService.instance != null));
		// Assumes the tab container is the first fragment; the cast fails otherwise.
		tabs = (MainTabsFragment) activity.getSupportFragmentManager().getFragments().get(0);
	}

	/** Presses back; true when the app sent the user to the home screen. */
	boolean backGoesHome() {
		// Drains intents started earlier, so the one read after the key press can only come from
		// that press.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
		// The key event must be handled.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Intent started = shadowOf(activity).getNextStartedActivity();
		// A home launch is an ACTION_MAIN intent carrying CATEGORY_HOME; any other intent, or
		// none, counts as staying in the app.
		return started != null && started.hasCategory(Intent.CATEGORY_HOME) && Intent.ACTION_MAIN.equals(started.getAction());
	}

	@Test
	public void backFromThePlayerPageShowsTheTabs() {
		tabs.fragments.get(0).getView().findViewById(R.id.player_button).performClick();
		// The player button moves the outer pager to page 1.
		assertEquals(1, activity.viewPager.getCurrentItem());

		assertFalse(backGoesHome());
		assertEquals(0, activity.viewPager.getCurrentItem());
	}

	@Test
	public void backOnATabGoesHomeAndKeepsTheActivity() {
		// Search, the playlist list and the hot list.
		int[][] buttonsAndTabs = {{R.id.search_button, 1}, {R.id.playlists_button, 4}, {R.id.genres_button, 0}};
		// Each pair is a tab button and the tab index it must select, e.g. the playlists button
		// selects tab 4.
		for (int[] buttonAndTab : buttonsAndTabs) {
			activity.findViewById(buttonAndTab[0]).performClick();
			Host.idle();
			assertEquals(buttonAndTab[1], tabs.pager.getCurrentItem());

			// Back on a tab goes home but keeps the selected tab, the outer pager on page 0 and
			// the activity alive.
			assertTrue(backGoesHome());
			assertEquals(buttonAndTab[1], tabs.pager.getCurrentItem());
			assertEquals(0, activity.viewPager.getCurrentItem());
			assertFalse(activity.isFinishing());
		}
	}
}
