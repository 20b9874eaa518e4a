/*
 * Tests the store rules that the UI jobs rely on, using PlayStateStore, LibraryStore and
 * PlaylistStore built on the application context. The first test saves one track and puts it in
 * recents, favourites and the queue. A later save carries a changed title, and it then removes the
 * track from one list at a time, checking that the others still hold it. The second test adds
 * tracks and ids to a playlist, then reads back the playlist's count and cover as the stores
 * derive them. It also checks what removing tracks and playlists leaves behind.
 */
package com.braleria.freemusic.persistence;

import static com.braleria.freemusic.persistence.StoreJobsTest.titles;
import static com.braleria.freemusic.persistence.StoreJobsTest.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the stored jobs rest on, straight on the stores. */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {
	/**
	 * JUnit builds a new test instance per test, so each test gets fresh store objects.
	 */
	PlayStateStore tracks = new PlayStateStore(RuntimeEnvironment.getApplication());
	LibraryStore library = new LibraryStore(RuntimeEnvironment.getApplication());
	PlaylistStore queue = new PlaylistStore(RuntimeEnvironment.getApplication());

	@Test
	public void aTrackIsStoredOnceWhicheverListsHoldIt() {
		// The apostrophe in the id checks that quotes in stored values come through intact.
		Track track = track("it's", "Old title");
		tracks.saveTrack(track);
		// The title changes after the first save. Every list then shows "New title", so the track
		// is held once and updated by id.
		track.title = "New title";
		tracks.addFavorites(Arrays.asList(track));
		queue.saveAll(Arrays.asList(track));
		assertEquals(Arrays.asList("New title"), titles(tracks.getRecentTracks()));
		assertEquals(Arrays.asList("New title"), titles(tracks.getFavoritesByName(false)));

		// Removing the track from recents must leave it in favourites.
		tracks.removeFromRecents(Arrays.asList("it's"));
		assertTrue(tracks.getRecentTracks().isEmpty());
		assertEquals(1, tracks.getFavoritesByDate(true).size());
		tracks.removeFavorites(Arrays.asList("it's"));
		assertTrue(tracks.getFavoritesByDate(true).isEmpty());
		// After both removals the track is still stored for the queue, whose query returns it.
		assertEquals(Arrays.asList("New title"), titles(queue.query(null, null)));

		// Ids alone favour only stored tracks.
		tracks.addToFavorites(Arrays.asList("never stored"));
		assertTrue(tracks.getFavoritesByDate(false).isEmpty());
	}

	@Test
	public void aPlaylistsCountAndCoverComeFromItsStoredTracks() {
		// "Rock 'n' Roll" checks that quotes in a playlist title are stored intact.
		library.addPlaylists(Arrays.asList(new Playlist(null, "Rock 'n' Roll", "0", null),
				new Playlist(null, "Empty", "0", null)));
		String id = library.getPlaylists().get(0).id;
		Track album = track("a", "Album art"), remote = track("r", "Remote art");
		// album's artwork is not a URL. The cover is taken from remote's URL, and once remote is
		// removed the cover is null.
		album.artwork = "42";
		remote.artwork = "http://localhost/r.png";
		library.addTracks(Arrays.asList(album, remote), id);
		// "r" is already in the playlist and "not stored" has no track, so the count stays at 2.
		library.addTracksToPlaylist(Arrays.asList("r", "not stored"), id);

		List<Playlist> playlists = library.getPlaylists();
		assertEquals("Rock 'n' Roll", playlists.get(0).title);
		assertEquals("2", playlists.get(0).trackCount);
		assertEquals("http://localhost/r.png", playlists.get(0).coverUrl);
		assertEquals("0", playlists.get(1).trackCount);
		assertNull(playlists.get(1).coverUrl);
		assertEquals(Arrays.asList("Album art", "Remote art"), titles(tracks.getPlaylistTracks(id)));

		// With only album left, the count falls to 1 and the cover becomes null.
		library.removeTracksFromPlaylist(Arrays.asList("r"), id);
		assertEquals("1", library.getPlaylists().get(0).trackCount);
		assertNull(library.getPlaylists().get(0).coverUrl);
		// Removing the playlist leaves only "Empty" and clears its track links.
		library.removePlaylists(Collections.singletonList(id));
		assertEquals(Arrays.asList("Empty"), Arrays.asList(library.getPlaylists().get(0).title));
		assertEquals(1, library.getPlaylists().size());
		assertTrue(tracks.getPlaylistTracks(id).isEmpty());
	}
}
