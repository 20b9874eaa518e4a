/*
 * Drives the hot list with finger gestures from ListWidgetsTestSupport rather than direct clicks.
 * loaded() launches the app and waits until the adapter has rows and the refresh indicator is
 * closed, so each test starts from a settled list. The tests then pull to refresh, make the server
 * refuse a reload by emptying its keys, point the token refresher at an unreachable address, or
 * tap the first track row and check the playback service's current track.
 */
package com.braleria.freemusic.main.genres;

import static com.braleria.freemusic.main.ListWidgetsTestSupport.drag;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.launch;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.row;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.tabs;
import static com.braleria.freemusic.main.ListWidgetsTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.braleria.common.ads.TokenRefresher;
import com.braleria.freemusic.Host;
import com.braleria.freemusic.persistence.Track;
import com.braleria.freemusic.player.PlaybackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.MusicApiServer;

@RunWith(RobolectricTestRunner.class)
public class HotListTest {

	static GenresFragment loaded() throws Exception {
		GenresFragment hot = (GenresFragment) tabs(launch()).fragments.get(0);
		assertTrue(Host.settle(() -> hot.adapter.getCount() > 0 && !hot.pullRefreshList.isRefreshing()));
		return hot;
	}

	/** A pull on the list from its top down, as a finger would. */
	static void pull(GenresFragment hot) {
		// Puts the finger 160 px in and 60 px down inside the list, then drags it 250 px straight
		// down.
		drag(hot.listView, 160, 60, 0, 250);
	}

	@Test
	public void aFreshStartListsTheHotListOnTheClientIdsTheAppShips() throws Exception {
		// The key check that the start runs gets no answer, so the first load goes out on the
		// ids in HashPool as shipped, which nothing handed in.
		TokenRefresher.baseUrl = "http://localhost:1/";
		GenresFragment hot = loaded();
		// The load still succeeds: the first track is the server's most played one.
		assertEquals("Distant Summer", hot.adapter.getTracks().get(0).title);
	}

	@Test
	public void pullingReloadsTheListAndClosesTheIndicator() throws Exception {
		GenresFragment hot = loaded();
		List<Track> before = hot.adapter.getTracks();

		pull(hot);
		// The indicator must be on as soon as the finger is lifted.
		assertTrue(hot.pullRefreshList.isRefreshing());
		// Both conditions are needed: the indicator stops, and the list scrolls back to 0 so the
		// pull header is fully closed.
		assertTrue(Host.settle(() -> !hot.pullRefreshList.isRefreshing() && hot.pullRefreshList.getScrollY() == 0));
		assertNotSame(before, hot.adapter.getTracks());
		// A new list object that starts with the same track shows the same data was fetched again.
		assertEquals(before.get(0).id, hot.adapter.getTracks().get(0).id);
	}

	@Test
	public void aRefusedReloadClosesTheIndicatorAndKeepsTheList() throws Exception {
		GenresFragment hot = loaded();
		List<Track> before = hot.adapter.getTracks();
		MusicApiServer music = Host.music();
		// The keys are copied before clearing, so the finally block can restore them whatever
		// happens in between.
		List<String> keys = new ArrayList<>(music.keys);
		music.keys.clear();
		try {
			pull(hot);
			assertTrue(Host.settle(() -> !hot.pullRefreshList.isRefreshing() && hot.pullRefreshList.getScrollY() == 0));
		} finally {
			music.keys.addAll(keys);
		}
		// When the reload is refused, the adapter keeps its old list object and a toast is shown.
		assertSame(before, hot.adapter.getTracks());
		assertEquals("Please select a track first.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingTheFirstTrackRowPlaysIndexZero() throws Exception {
		GenresFragment hot = loaded();
		// Position 0 of the list is its pull header, and the load-more footer joined its own one.
		assertEquals(1, hot.listView.getHeaderViewsCount());
		assertEquals(2, hot.listView.getFooterViewsCount());
		// The pull header takes list position 0, so row 1 must map to track index 0 in the
		// playback service.
		tap(row(hot.listView, 1));
		assertEquals(0, PlaybackService.instance.currentTrackIndex);
		assertEquals(hot.adapter.getTracks().get(0).id, PlaybackService.instance.getCurrentTrack().id);
	}
}
