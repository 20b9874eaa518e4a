package com.braleria.freemusic.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.braleria.common.ads.HashPool;
import com.braleria.freemusic.Host;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.OnlineTestSupport;
import com.braleria.freemusic.R;
import com.braleria.freemusic.main.genres.TrackAdapter;
import com.braleria.freemusic.persistence.Track;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stubserver.MusicApiServer;

/** Streaming the online tracks: a tapped hot-list row plays, and a failing stream moves on. */
@RunWith(RobolectricTestRunner.class)
public class StreamingTest {
	MusicApiServer music;
	MainActivity activity;
	List<Track> tracks;
	PlaybackService service;

	@Before
	public void launch() throws Exception {
		music = Host.music();
		activity = OnlineTestSupport.launch().get();
	}

	/** Taps a row of a tab's list (row 0 is the list's header) and lets its track play. */
	void tap(int tab, int row) {
		ListView list = OnlineTestSupport.pullList(activity, tab).getRefreshableView();
		if (tab == 0) {
			tracks = ((TrackAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getTracks();
		}
		list.performItemClick(list.getChildAt(row), row, row);
		service = PlaybackService.instance;
		assertTrue(Host.settle(() -> service.isPlaying()));
	}

	/** The player streams the track's URL with one of the current client ids. */
	void assertStreams(int index) {
		String url = tracks.get(index).streamUrl;
		String base = url.substring(0, url.indexOf("?client_id="));
		DataSource source = shadowOf(service.mediaPlayer).getDataSource();
		assertTrue(base, HashPool.hashes.stream().anyMatch(key -> source.equals(DataSource.toDataSource(base + "?client_id=" + key))));
		assertTrue(music.keys.containsAll(HashPool.hashes));
	}

	@Test
	public void tappingARowPlaysTheWholeListFromThatRow() {
		tap(0, 3);
		assertSame(tracks, service.playlist);
		assertEquals(2, service.currentTrackIndex);
		assertStreams(2);
	}

	@Test
	public void playbackErrorRefreshesTheKeysAndPlaysTheNextTrackOnlyWhenTheyCame() {
		tap(0, 3);
		// The server rotates its client ids: the ones the app holds have expired.
		music.keys.replaceAll(key -> key + "-rotated");
		List<String> keys = new ArrayList<>(music.keys);
		shadowOf(service.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		assertTrue(Host.settle(() -> service.currentTrackIndex == 3 && service.isPlaying()));
		assertEquals(keys, HashPool.hashes);
		assertStreams(3);

		// The keys can't be had: the player stays on the failed track. (The refresh runs at once
		// here, so that its end is known.)
		music.keys.clear();
		try {
			failNow();
		} finally {
			music.keys.addAll(keys);
		}
		assertEquals(3, service.currentTrackIndex);
		assertTrue(!service.isPlaying() && !service.isLoading());
		assertSame(tracks.get(3), service.currentTrack);
	}

	@Test
	public void aListWhoseEveryTrackFailedIsNotRetried() {
		OnlineTestSupport.tabs(activity).getView().findViewById(R.id.search_button).performClick();
		View searchTab = OnlineTestSupport.tabs(activity).fragments.get(1).getView();
		EditText field = searchTab.findViewById(R.id.search_edit_text);
		field.setText("Silver River");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(Host.settle(() -> OnlineTestSupport.pullList(activity, 1).getRefreshableView().getCount() == 4));
		tap(1, 1);
		assertEquals(1, service.playlist.size());

		// Retrying would play the same failed track again: no refresh runs, playback stays stopped.
		failNow();
		assertTrue(!service.isPlaying() && !service.isLoading());
	}

	@Test
	public void aListWhoseEveryStreamFailsToStartStopsRetryingOnceEachHasFailed() throws Exception {
		List<Track> broken = new ArrayList<>();
		for (String id : new String[] {"b1", "b2"}) {
			Track track = new Track();
			track.id = id;
			track.title = id;
			// An online stream whose address lacks its client id: the player can't be set up.
			track.streamUrl = "http://localhost:" + MusicApiServer.PORT + "/stream/" + id;
			broken.add(track);
		}
		service = PlaybackService.instance;
		activity.playTracks(broken, 0);
		assertTrue(Host.settle(() -> service.failedTrackIds.size() == 2));
		int toasts = ShadowToast.shownToastCount();
		Thread.sleep(500);
		Host.settle(() -> true);
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertTrue(!service.isPlaying() && !service.isLoading());
	}

	/** The player reports an error; the refresh it may start runs at once, so that its end is known. */
	void failNow() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			shadowOf(service.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			Host.idle();
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
	}
}
