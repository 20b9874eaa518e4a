/*
 * Checks the hot list on the genres page against the music server reached through
 * OnlineTestSupport; each test launches online and takes page 0 of the tabs fragment. The adapter
 * holds all 100 fetched tracks but shows them twelve at a time, with a footer while more remain. A
 * reload gives the adapter a new track list object, which the tests detect by identity. The
 * failure case empties the server's key list and restores it in a finally block, so the server is
 * left as it was found.
 */
package com.braleria.freemusic.main.genres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.braleria.freemusic.Host;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.OnlineTestSupport;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Track;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.MusicApiServer;

/** The hot list: loaded from the music server on start, paged on scrolling, reloaded on request. */
@RunWith(RobolectricTestRunner.class)
public class GenresFragmentTest {
	MainActivity activity;
	GenresFragment genres;

	@Before
	public void launch() throws Exception {
		activity = OnlineTestSupport.launch().get();
		genres = (GenresFragment) OnlineTestSupport.tabs(activity).fragments.get(0);
	}

	@Test
	public void hotListLoadsOnStartAndShowsTwelveMorePerScrollToTheEnd() {
		assertEquals(100, genres.adapter.getTracks().size());
		assertEquals(12, genres.adapter.getCount());
		// The most played track of the server's data comes first, its counts grouped.
		View firstRow = genres.listView.getChildAt(1);
		assertEquals("Distant Summer", ((TextView) firstRow.findViewById(R.id.track_title)).getText().toString());
		assertEquals("880,870", ((TextView) firstRow.findViewById(R.id.track_playback_count)).getText().toString());

		// Each scroll adds twelve rows (24, 36, … 96) until page 9, where min(108, 100) = 100.
		for (int page = 2; page <= 9; page++) {
			assertEquals(View.VISIBLE, genres.footerView.getVisibility());
			OnlineTestSupport.scrollToEnd(genres.listView);
			assertEquals(Math.min(page * 12, 100), genres.adapter.getCount());
		}
		// The ninth page holds the last 4 tracks; then the footer goes.
		assertEquals(View.GONE, genres.footerView.getVisibility());
		// A further scroll past the end must leave the count at 100.
		OnlineTestSupport.scrollToEnd(genres.listView);
		assertEquals(100, genres.adapter.getCount());
	}

	@Test
	public void pullAndRefreshButtonReloadTheListFromItsFirstPage() {
		assertReloads(() -> OnlineTestSupport.pull(genres.pullRefreshList));
		assertReloads(() -> genres.getView().findViewById(R.id.refresh_image_view).performClick());
	}

	/**
	 * Shared by both reload paths. It grows the list to two pages, returns to the top, runs the
	 * request, then waits for a new list object and a closed indicator. A reload must reset to 100
	 * fetched tracks with only the first 12 shown.
	 */
	void assertReloads(Runnable request) {
		OnlineTestSupport.scrollToEnd(genres.listView);
		assertEquals(24, genres.adapter.getCount());
		// Back to the first row, so the request starts from the top of the list.
		genres.listView.setSelection(0);
		Host.idle();
		List<Track> before = genres.adapter.getTracks();
		request.run();
		// Compared by identity: any newly loaded list passes, even one with the same contents.
		assertTrue(Host.settle(() -> genres.adapter.getTracks() != before && !genres.pullRefreshList.isRefreshing()));
		assertEquals(100, genres.adapter.getTracks().size());
		assertEquals(12, genres.adapter.getCount());
	}

	@Test
	public void failedLoadKeepsTheOldListAndShowsTheToast() throws Exception {
		MusicApiServer music = Host.music();
		List<String> keys = new ArrayList<>(music.keys);
		List<Track> before = genres.adapter.getTracks();
		OnlineTestSupport.scrollToEnd(genres.listView);
		int toasts = ShadowToast.shownToastCount();
		// With no keys the server refuses the reload request.
		music.keys.clear();
		try {
			genres.getView().findViewById(R.id.refresh_image_view).performClick();
			assertTrue(Host.settle(() -> ShadowToast.shownToastCount() > toasts));
		} finally {
			music.keys.addAll(keys);
		}
		assertEquals("Please select a track first.", ShadowToast.getTextOfLatestToast());
		// The very same list object and the 24 scrolled rows must both survive the failed load.
		assertSame(before, genres.adapter.getTracks());
		assertEquals(24, genres.adapter.getCount());
		assertFalse(genres.pullRefreshList.isRefreshing());
	}
}
