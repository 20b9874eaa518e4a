/*
 * Checks swipes, row buttons and edit mode on the recently played list with real touches. open()
 * saves two tracks through PlayStateStore before launch, taps the recents tab and waits for two
 * rows on page 2. Swiping a row uncovers its remove button, which deletes the track from the
 * adapter and from MainActivity.playStateStore. The heart button adds a favorite and the plus
 * button starts an activity carrying the track id. In edit mode a tap toggles the check mark and a
 * swipe uncovers nothing.
 */
package com.braleria.freemusic.main.recents;

import static com.braleria.freemusic.main.ListWidgetsTestSupport.checkMark;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.drag;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.launch;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.revealed;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.swipeLeft;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.tabs;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.tap;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.braleria.freemusic.Host;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.PlayStateStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentsSwipeTest {

	RecentsFragment open() throws Exception {
		PlayStateStore store = new PlayStateStore(RuntimeEnvironment.getApplication());
		// Saved in this order, so 1002 is the later of the two.
		store.saveTrack(track("1001", "Quiet River"));
		store.saveTrack(track("1002", "Golden Window"));
		MainActivity activity = launch();
		tap(activity.findViewById(R.id.recents_button));
		RecentsFragment recents = (RecentsFragment) tabs(activity).fragments.get(2);
		assertTrue(Host.settle(() -> recents.listView.getChildCount() == 2));
		return recents;
	}

	@Test
	public void swipingRevealsTheButtonsAndRemoveRemovesTheRow() throws Exception {
		RecentsFragment recents = open();
		View row = recents.listView.getChildAt(0);
		swipeLeft(row);
		View remove = row.findViewById(R.id.item_remove_button);
		assertTrue(revealed(row, remove));

		tap(remove);
		assertEquals(1, recents.listView.getChildCount());
		// Removing row 0 leaves 1001, so row 0 held 1002, the track saved last.
		assertEquals("1001", recents.adapter.getTracks().get(0).id);
		assertEquals(1, MainActivity.playStateStore.getRecentTracks().size());
		assertEquals("1001", MainActivity.playStateStore.getRecentTracks().get(0).id);
	}

	@Test
	public void theRowsHeartAndPlusTakeATouch() throws Exception {
		RecentsFragment recents = open();
		View row = recents.listView.getChildAt(1);
		// The id comes from the adapter, so the test does not depend on which track row 1 shows.
		String id = recents.adapter.getTracks().get(1).id;
		tap(row.findViewById(R.id.favorite_add_button));
		// As the only favorite, the track is first in the date-sorted list.
		assertEquals(id, MainActivity.playStateStore.getFavoritesByDate(true).get(0).id);
		tap(row.findViewById(R.id.playlist_add_button));
		// The plus button starts an activity with the row's id as its "trackId" extra.
		assertEquals(id, shadowOf(recents.getActivity()).getNextStartedActivity().getStringExtra("trackId"));
	}

	@Test
	public void editModeStopsSwipingAndATapTogglesTheCheckMark() throws Exception {
		RecentsFragment recents = open();
		tap(recents.editButton);
		View row = recents.listView.getChildAt(0);
		// Edit mode shows the check mark on every row, starting unchecked.
		assertEquals(R.mipmap.button_check_off, checkMark(row));
		tap(row);
		assertEquals(R.mipmap.button_check_on, checkMark(row));
		tap(row);
		assertEquals(R.mipmap.button_check_off, checkMark(row));

		swipeLeft(row);
		assertFalse(revealed(row, row.findViewById(R.id.item_remove_button)));
		// The swipe in edit mode removed nothing: both recent tracks are still stored.
		assertEquals(2, MainActivity.playStateStore.getRecentTracks().size());
	}
}
