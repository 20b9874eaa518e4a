/*
 * Drives the main tab bar with real touches from ListWidgetsTestSupport. Each test launches
 * MainActivity and finds its MainTabsFragment. It then taps, drags or long-presses views and
 * checks the inner pager's page and scroll offset, the activity's outer pager, button visibility
 * and a stored preference. A pager's scroll only moves on while frames are drawn, so every touch
 * helper runs the window clock before the asserts read positions.
 */
package com.braleria.freemusic.main;

import static com.braleria.freemusic.main.ListWidgetsTestSupport.drag;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.frames;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.launch;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.press;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.tabs;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewConfiguration;

import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Test
	public void tabButtonsSwitchThePagesAndFingerSwipesDoNot() throws Exception {
		MainActivity activity = launch();
		MainTabsFragment tabs = tabs(activity);
		int[] buttons = {R.id.recents_button, R.id.local_button, R.id.search_button, R.id.playlists_button, R.id.genres_button};
		// pages[i] is the page that buttons[i] must select, so search maps to page 1 and genres to
		// page 0, and the loop ends back on page 0.
		int[] pages = {2, 3, 1, 4, 0};
		for (int i = 0; i < buttons.length; i++) {
			tap(activity.findViewById(buttons[i]));
			assertEquals(pages[i], tabs.pager.getCurrentItem());
			// The offset holds only once the scroll has finished during the tap's second of
			// frames; for example, page 3 of a 480-pixel-wide pager is 1440.
			assertEquals(pages[i] * tabs.pager.getWidth(), tabs.pager.getScrollX());
		}

		// A finger drawn sideways over the hot list's top bar moves neither pager.
		View bar = (View) activity.findViewById(R.id.refresh_image_view).getParent();
		// Starts 220 px into the bar and moves 200 px left; after the genres tap both pagers sit
		// on page 0 and must stay there.
		drag(bar, 220, bar.getHeight() / 2f, -200, 0);
		frames(bar.getRootView(), 1000);
		assertEquals(0, tabs.pager.getCurrentItem());
		assertEquals(0, tabs.pager.getScrollX());
		assertEquals(0, activity.viewPager.getCurrentItem());
		assertEquals(0, activity.viewPager.getScrollX());
	}

	@Test
	public void longPressingLocalSwapsItForFavoritesAndBack() throws Exception {
		MainActivity activity = launch();
		MainTabsFragment tabs = tabs(activity);
		// 100 ms past the platform timeout, so the held finger counts as a long press and not as a
		// tap.
		int longPress = ViewConfiguration.getLongPressTimeout() + 100;

		press(tabs.localButton, longPress);
		assertEquals(View.GONE, tabs.localButton.getVisibility());
		assertEquals(View.VISIBLE, tabs.favoritesButton.getVisibility());
		assertEquals(3, tabs.pager.getCurrentItem());
		// Page 3 is the page the local button showed; after the swap it must show the favorites
		// container.
		View page = tabs.fragments.get(3).getView();
		assertTrue(page.findViewById(R.id.favorites_container).isShown());
		// The swap is kept in the "mainMenu" preferences under "is_show_favorites".
		assertTrue(activity.getSharedPreferences("mainMenu", Context.MODE_PRIVATE).getBoolean("is_show_favorites", false));

		press(tabs.favoritesButton, longPress);
		assertEquals(View.VISIBLE, tabs.localButton.getVisibility());
		assertEquals(View.GONE, tabs.favoritesButton.getVisibility());
		page = tabs.fragments.get(3).getView();
		assertTrue(page.findViewById(R.id.local_container).isShown());
	}
}
