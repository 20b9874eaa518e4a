/*
 * Tests the swipe buttons on the Favorites tab's rows. open seeds two favourites straight into
 * PlayStateStore and turns on the preference that puts Favorites in the tab bar. It then launches,
 * taps the Favorites button and waits until both rows are laid out on pager page 3. The tests
 * swipe a row to reveal its remove button and check both the list and the store after a tap. They
 * also tap a row's plus button and read the started activity's intent.
 */
package com.braleria.freemusic.main.tracklist;

import static com.braleria.freemusic.main.ListWidgetsTestSupport.launch;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.revealed;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.swipeLeft;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.tabs;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.tap;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.braleria.freemusic.Host;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.PlayStateStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavoritesSwipeTest {

	/**
	 * Storage and preference writes happen before launch so the fragment finds both when it is
	 * built. The call order here matters.
	 */
	FavoritesFragment open() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		new PlayStateStore(context).addFavorites(Arrays.asList(track("1001", "Quiet River"), track("1002", "Golden Window")));
		// The tab bar shows Favorites in Local's place, as a long press leaves it.
		context.getSharedPreferences("mainMenu", Context.MODE_PRIVATE).edit().putBoolean("is_show_favorites", true).commit();
		MainActivity activity = launch();
		tap(activity.findViewById(R.id.favorites_button));
		FavoritesFragment favorites = (FavoritesFragment) tabs(activity).fragments.get(3);
		// Two children means both seeded favourites are drawn. Fewer would make the tests' row
		// indexes miss.
		assertTrue(Host.settle(() -> favorites.favoritesList.getChildCount() == 2));
		return favorites;
	}

	@Test
	public void swipingRevealsTheButtonsAndRemoveRemovesTheRow() throws Exception {
		FavoritesFragment favorites = open();
		View row = favorites.favoritesList.getChildAt(0);
		// The id is read before the removal, while the adapter still holds that track at index 0.
		String removed = favorites.favoritesAdapter.getTracks().get(0).id;
		swipeLeft(row);
		View remove = row.findViewById(R.id.item_remove_button);
		// The remove button must be revealed by the swipe before it is tapped.
		assertTrue(revealed(row, remove));

		tap(remove);
		// One row must be left in the view and one favourite in the store, and it must not be the
		// removed one.
		assertEquals(1, favorites.favoritesList.getChildCount());
		assertEquals(1, MainActivity.playStateStore.getFavoritesByDate(true).size());
		assertNotEquals(removed, MainActivity.playStateStore.getFavoritesByDate(true).get(0).id);
	}

	@Test
	public void theRowsPlusTakesATouch() throws Exception {
		FavoritesFragment favorites = open();
		// The plus button on row 1 starts an activity whose "trackId" extra must be the id of
		// adapter track 1.
		tap(favorites.favoritesList.getChildAt(1).findViewById(R.id.playlist_add_button));
		assertEquals(favorites.favoritesAdapter.getTracks().get(1).id,
				shadowOf(favorites.getActivity()).getNextStartedActivity().getStringExtra("trackId"));
	}
}
