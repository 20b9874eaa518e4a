/*
 * Tests the search tab in Robolectric by typing a keyword and sending the keyboard's search
 * action, as a user would. The setup launches the main activity through OnlineTestSupport, taps
 * the search tab button, idles the host and keeps the pager's page 1 fragment. Each test then
 * waits through Host.settle until the adapter has tracks and the refresh indicator has stopped.
 * Only then does it check the rows or the adapter's list. The second test also clears the field
 * and searches with it empty, expecting a network-error toast and the old results left in place.
 */
package com.braleria.freemusic.main.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.braleria.freemusic.Host;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.OnlineTestSupport;
import com.braleria.freemusic.R;
import com.braleria.freemusic.main.MainTabsFragment;
import com.braleria.freemusic.persistence.Track;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The Search tab: a keyword typed in the field and sent with the keyboard's search key. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
	/**
	 * Set by openSearchTab before each test. The tests read its package-visible views and adapter
	 * directly.
	 */
	SearchFragment search;

	@Before
	public void openSearchTab() throws Exception {
		MainActivity activity = OnlineTestSupport.launch().get();
		MainTabsFragment tabs = OnlineTestSupport.tabs(activity);
		tabs.getView().findViewById(R.id.search_button).performClick();
		Host.idle();
		// Page 1 of the pager is the search fragment. The assertion below checks that the tap
		// really moved the pager there.
		search = (SearchFragment) tabs.fragments.get(1);
		assertEquals(1, tabs.pager.getCurrentItem());
	}

	/**
	 * The text must be set before the editor action fires, because the search reads the field at
	 * that moment.
	 */
	void searchFor(String keyword) {
		search.searchInput.setText(keyword);
		search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void keywordShowsTheMatchingTracks() {
		searchFor("river");
		// Tracks being non-null is not enough, since the list can exist while the indicator still
		// runs. Both conditions must hold before the rows are read.
		assertTrue(Host.settle(() -> search.adapter.getTracks() != null && !search.refreshList.isRefreshing()));
		assertEquals(9, search.adapter.getCount());
		for (Track track : search.adapter.getTracks()) {
			// A track matches if "river" appears in its title or its username, ignoring case. The
			// title is the failure message, so a failing row names itself.
			assertTrue(track.title, (track.title + track.username).toLowerCase().contains("river"));
		}
		// Row 1, under the list's one header, wherever the refresh left the list scrolled.
		TextView title = search.listView.getChildAt(1 - search.listView.getFirstVisiblePosition()).findViewById(R.id.track_title);
		// The first track in the adapter must be the one drawn at list position 1, just below the
		// header.
		assertEquals(search.adapter.getTracks().get(0).title, title.getText().toString());
	}

	@Test
	public void clearButtonEmptiesTheFieldAndAnEmptyFieldSearchesNothing() {
		searchFor("river");
		assertTrue(Host.settle(() -> search.adapter.getTracks() != null && !search.refreshList.isRefreshing()));
		// The reference is kept so the end of the test can check that the very same list object is
		// still in the adapter.
		List<Track> found = search.adapter.getTracks();

		search.getView().findViewById(R.id.search_clear_button).performClick();
		assertEquals("", search.searchInput.getText().toString());

		// The toast count is taken first, so only a toast raised by this empty search satisfies
		// the wait below.
		int toasts = ShadowToast.shownToastCount();
		search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(Host.settle(() -> ShadowToast.shownToastCount() > toasts && !search.refreshList.isRefreshing()));
		// The text is compared exactly, including the space, newline and space in the middle.
		assertEquals("Network error! \n Please check your network and pull to refresh.", ShadowToast.getTextOfLatestToast());
		// A search for "" would have listed every track: the old results stay.
		assertSame(found, search.adapter.getTracks());
	}
}
