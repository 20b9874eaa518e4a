/*
 * Checks swipes and edit mode on playlist rows with real touches. open() stores two playlists,
 * launches the app, taps the playlists tab and waits for both rows. Swiping a row left must
 * uncover its remove button, and tapping that button removes the playlist from the adapter and
 * from MainActivity.playlistStore. In edit mode a tap toggles the row's check mark, and a swipe
 * uncovers nothing.
 */
package com.braleria.freemusic.main.playlists;

import static com.braleria.freemusic.main.ListWidgetsTestSupport.checkMark;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.launch;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.revealed;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.swipeLeft;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.tabs;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.braleria.freemusic.Host;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.LibraryStore;
import com.braleria.freemusic.persistence.Playlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlaylistListSwipeTest {

	PlaylistListFragment open() throws Exception {
		// Stored before launch, so both playlists are there when the app starts.
		new LibraryStore(RuntimeEnvironment.getApplication()).addPlaylists(Arrays.asList(
				new Playlist(null, "Road trip", null, null), new Playlist(null, "Sunday", null, null)));
		MainActivity activity = launch();
		tap(activity.findViewById(R.id.playlists_button));
		// Page 4 of the tabs; the playlist list is page 0 of its own pager.
		PlaylistsFragment playlists = (PlaylistsFragment) tabs(activity).fragments.get(4);
		PlaylistListFragment list = (PlaylistListFragment) playlists.fragments.get(0);
		assertTrue(Host.settle(() -> list.playlistListView.getChildCount() == 2));
		return list;
	}

	@Test
	public void swipingRevealsTheButtonAndRemoveRemovesTheRow() throws Exception {
		PlaylistListFragment list = open();
		View row = list.playlistListView.getChildAt(0);
		swipeLeft(row);
		View remove = row.findViewById(R.id.item_remove_button);
		// Holds once the button's middle lies to the right of the front view's right edge.
		assertTrue(revealed(row, remove));

		// Removes the first row, "Road trip", so "Sunday" is left in both the adapter and the
		// store.
		tap(remove);
		assertEquals(1, list.playlistListView.getChildCount());
		assertEquals("Sunday", list.adapter.getPlaylists().get(0).title);
		assertEquals(1, MainActivity.playlistStore.getPlaylists().size());
		assertEquals("Sunday", MainActivity.playlistStore.getPlaylists().get(0).title);
	}

	@Test
	public void editModeStopsSwipingAndATapTogglesTheCheckMark() throws Exception {
		PlaylistListFragment list = open();
		tap(list.editButton);
		View row = list.playlistListView.getChildAt(0);
		tap(row);
		// The first tap checks the row and the second unchecks it.
		assertEquals(R.mipmap.button_check_on, checkMark(row));
		tap(row);
		assertEquals(R.mipmap.button_check_off, checkMark(row));

		swipeLeft(row);
		// In edit mode the swipe leaves the button covered, and the store still holds both
		// playlists.
		assertFalse(revealed(row, row.findViewById(R.id.item_remove_button)));
		assertEquals(2, MainActivity.playlistStore.getPlaylists().size());
	}
}
