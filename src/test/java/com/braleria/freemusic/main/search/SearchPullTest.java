/*
 * Tests the search list's pull-to-refresh in Robolectric. searchFor launches through
 * ListWidgetsTestSupport, opens the search tab, sends the words and waits for a finished refresh
 * with at least one row. pull then drags the list down from its top. The first test changes the
 * field without sending it, so a pull has to search again for the field's current words; it then
 * taps a row and checks the playback service's queue position. The second test pulls with an empty
 * field and expects the indicator to close, the list to stay as it was and a network-error toast
 * to appear.
 */
package com.braleria.freemusic.main.search;

import static com.braleria.freemusic.main.ListWidgetsTestSupport.drag;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.launch;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.row;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.tabs;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import com.braleria.freemusic.Host;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Track;
import com.braleria.freemusic.player.PlaybackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Each test builds its own activity through searchFor, so the tests share no fields.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPullTest {

	SearchFragment searchFor(String words) throws Exception {
		MainActivity activity = launch();
		tap(activity.findViewById(R.id.search_button));
		SearchFragment search = (SearchFragment) tabs(activity).fragments.get(1);
		search.searchInput.setText(words);
		search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The editor action must turn the refresh indicator on at once, before any idling.
		assertTrue(search.refreshList.isRefreshing());
		// Waiting also for at least one row means a pull in the test always starts from a filled
		// list.
		assertTrue(Host.settle(() -> !search.refreshList.isRefreshing() && search.adapter.getCount() > 0));
		return search;
	}

	/** A pull on the list from its top down, as a finger would. */
	static void pull(SearchFragment search) {
		drag(search.listView, 160, 60, 0, 250);
	}

	@Test
	public void pullingSearchesAgainForTheFieldsWordsAndARowTapPlaysItsTrack() throws Exception {
		SearchFragment search = searchFor("river");
		// The new words are only typed into the field, not sent. Only the pull below can make them
		// take effect.
		search.searchInput.setText("golden");
		pull(search);
		assertTrue(search.refreshList.isRefreshing());
		// The wait also needs the refresh view scrolled back to 0, so the pull header has closed
		// before rows are tapped by position.
		assertTrue(Host.settle(() -> !search.refreshList.isRefreshing() && search.refreshList.getScrollY() == 0));
		for (Track track : search.adapter.getTracks()) {
			// Only titles are checked here, unlike the search test, which also accepts a match in
			// the username.
			assertTrue(track.title.toLowerCase().contains("golden"));
		}

		// Position 0 of the list is its pull header; the second track sits at position 2.
		tap(row(search.listView, 2));
		// Tapping position 2 plays adapter index 1: the header takes position 0, so each track
		// sits one place lower.
		assertEquals(1, PlaybackService.instance.currentTrackIndex);
		assertEquals(search.adapter.getTracks().get(1).id, PlaybackService.instance.getCurrentTrack().id);
	}

	@Test
	public void pullingWithAnEmptyFieldClosesTheIndicatorAndKeepsTheList() throws Exception {
		SearchFragment search = searchFor("river");
		List<Track> before = search.adapter.getTracks();
		search.searchInput.setText("");
		pull(search);
		assertTrue(search.refreshList.isRefreshing());
		assertTrue(Host.settle(() -> !search.refreshList.isRefreshing()));
		// assertSame proves the adapter still holds the same list object, not merely equal
		// contents.
		assertSame(before, search.adapter.getTracks());
		// Only the start of the toast text is checked.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Network error!"));
	}
}
