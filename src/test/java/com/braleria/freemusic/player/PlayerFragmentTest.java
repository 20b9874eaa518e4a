/*
 * Exercises the player page that MainActivity shows. Taps go to its buttons and list, and each
 * result is checked on both the PlaybackService state and the page's views, images and texts.
 * Setup launches the app with a cleared service and opens the page before any queue exists. That
 * is why the empty-queue test needs no playback, while the other tests call playThirdOfFive to
 * queue five hot tracks and play index 2. The skip and click helpers idle after each tap so the
 * page's updates land before assertions.
 */
package com.braleria.freemusic.player;

import static com.braleria.freemusic.player.PlayerTestSupport.image;
import static com.braleria.freemusic.player.PlayerTestSupport.playing;
import static com.braleria.freemusic.player.PlayerTestSupport.text;
import static com.braleria.freemusic.player.PlayerTestSupport.tracks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.braleria.freemusic.Host;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Track;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** The player page, opened from the start; most tests then play track 2 of five hot tracks. */
@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest {
	MainActivity activity;
	PlayerFragment page;
	View view;
	Track track;

	@Before
	public void openThePage() throws Exception {
		activity = PlayerTestSupport.launch();
		activity.showPlayerPage();
		Host.idle();
		// The fragment is read from the static the service holds; launch cleared it, so this is
		// the page just opened.
		page = PlaybackService.playerController;
		view = page.getView();
	}

	void playThirdOfFive() throws Exception {
		PlayerTestSupport.play(activity, 5, 2);
		Host.idle();
		// Index 2's track is kept for comparing titles, ids and duration.
		track = tracks.get(2);
	}

	void click(int id) {
		view.findViewById(id).performClick();
		// Idling lets the click's service work and view updates finish.
		Host.idle();
	}

	void skip(int id, int index) {
		click(id);
		assertTrue(Host.settle(() -> playing(index)));
		// The page counts from one: for example, index 4 shows "5/5".
		assertEquals((index + 1) + "/5", text(view, R.id.page_info));
	}

	@Test
	public void withAnEmptyQueueThePageSaysSoAndPlayDoesNothing() {
		// Opening the page with an empty queue shows this toast.
		assertEquals(activity.getString(R.string.error_no_track_player), ShadowToast.getTextOfLatestToast());
		click(R.id.button_play_pause);
		// Play on an empty queue neither starts nor begins loading anything.
		assertFalse(PlaybackService.instance.isPlaying() || PlaybackService.instance.isLoading());
	}

	@Test
	public void playPauseNextAndPreviousWrapAtTheEndsOfTheQueue() throws Exception {
		playThirdOfFive();
		click(R.id.button_play_pause);
		assertFalse(PlaybackService.instance.isPlaying());
		// The button shows play while paused and pause while playing.
		assertEquals(R.mipmap.player_button_play, image(view, R.id.button_play_pause));
		click(R.id.button_play_pause);
		assertTrue(playing(2));
		assertEquals(R.mipmap.player_button_pause, image(view, R.id.button_play_pause));

		// From index 2, previous goes to 1, then 0, then wraps to 4; next from 4 wraps to 0.
		skip(R.id.button_previous, 1);
		skip(R.id.button_previous, 0);
		skip(R.id.button_previous, 4);
		skip(R.id.button_next, 0);
	}

	@Test
	public void cycleModeGoesNormalRepeatShuffleWithItsIcon() throws Exception {
		playThirdOfFive();
		// Indexed by mode: 0 normal, 1 repeat, 2 shuffle.
		int[] icons = {R.mipmap.player_cycle_normal, R.mipmap.player_cycle_repeat, R.mipmap.player_cycle_shuffle};
		// Before each click the icon matches the current mode (mode - 1). After it, mode % 3 gives
		// 1, 2, 0, so the third click returns to normal.
		for (int mode = 1; mode <= 3; mode++) {
			assertEquals(icons[mode - 1], image(view, R.id.button_cycle_mode));
			click(R.id.button_cycle_mode);
			assertEquals(mode % 3, PlaybackService.instance.cycleMode);
			// The mode is persisted under "cycleMode"; the -1 default fails the check if nothing
			// was stored.
			assertEquals(mode % 3, activity.getSharedPreferences("playerService", 0).getInt("cycleMode", -1));
		}
		assertEquals(icons[0], image(view, R.id.button_cycle_mode));
	}

	@Test
	public void draggingTheSeekBarSeeksThePlayer() throws Exception {
		playThirdOfFive();
		// The calls follow a user's drag: touch start, a user-made progress of 500 on the seek
		// bar, then touch end.
		page.onStartTrackingTouch(page.seekBar);
		page.onProgressChanged(page.seekBar, 500, true);
		page.onStopTrackingTouch(page.seekBar);
		// The seek waits 150 ms for the drag to end; then half of the player's 120 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		// Position is in milliseconds, so 60 means 60000 ms.
		assertTrue(Host.settle(() -> PlaybackService.instance.getPosition() / 1000 == 60));
		assertTrue(Host.settle(() -> "01:00".equals(text(view, R.id.current_duration))));
		// Progress is position scaled to 1000 over the track's duration: for example, 60000 of
		// 120000 ms gives 500.
		assertEquals(1000L * PlaybackService.instance.getPosition() / track.duration, page.seekBar.getProgress());
	}

	@Test
	public void favouriteTogglesTheStoreAndTheStar() throws Exception {
		playThirdOfFive();
		click(R.id.add_to_favorites_button);
		// The star image and the stored favourites change together; the newest-first list holds
		// only this track.
		assertEquals(R.mipmap.ic_star, image(view, R.id.add_to_favorites_button));
		assertEquals(track.id, MainActivity.playStateStore.getFavoritesByDate(true).get(0).id);
		click(R.id.add_to_favorites_button);
		assertEquals(R.mipmap.player_add_to_favorites, image(view, R.id.add_to_favorites_button));
		assertTrue(MainActivity.playStateStore.getFavoritesByDate(true).isEmpty());
	}

	@Test
	public void addToPlaylistAndShareSendTheCurrentTrack() throws Exception {
		playThirdOfFive();
		click(R.id.add_to_playlist_button);
		// Add to playlist starts an activity with this action, carrying the track's id and title
		// and a one-element id list.
		Intent add = shadowOf(activity).getNextStartedActivity();
		assertEquals("AddToPlaylistActivity.ADD_TO_PLAYLIST", add.getAction());
		assertEquals(track.id, add.getStringExtra("trackId"));
		assertEquals(track.title, add.getStringExtra("trackTitle"));
		assertEquals(Collections.singletonList(track.id), add.getStringArrayListExtra("selectedTrackIdList"));

		click(R.id.button_share);
		// Share wraps an ACTION_SEND intent in a chooser; the wrapped intent is read from
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(track.title, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(track.permalinkUrl, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void trackListShowsTheQueueAndATapPlaysThatRow() throws Exception {
		playThirdOfFive();
		// Index 2 is shown as the third of five.
		assertEquals("3/5", text(view, R.id.page_info));
		assertEquals(track.title, page.trackTitleView.getText().toString());
		click(R.id.show_list_button);
		// Child 1 of the flipper is the track list; child 0 is the player.
		assertEquals(1, page.viewFlipper.getDisplayedChild());

		ListView list = page.trackListView;
		assertEquals(5, list.getCount());
		// The adapter builds the row for position 3 directly, independent of which rows are laid
		// out on screen.
		View row = list.getAdapter().getView(3, null, list);
		assertEquals(tracks.get(3).title, text(row, R.id.track_title));
		// Position and id are both 3, as a tap on that row would send.
		list.performItemClick(row, 3, 3);
		assertTrue(Host.settle(() -> playing(3)));
		assertEquals("4/5", text(view, R.id.page_info));
		assertEquals(tracks.get(3).title, page.trackTitleView.getText().toString());
	}

	@Test
	public void whenTheSystemEndsTheServiceItsPlayerIsFreedAndThePageStillUpdates() throws Exception {
		playThirdOfFive();
		MediaPlayer player = PlaybackService.instance.mediaPlayer;
		// Called directly, as the system would call it when ending the service; the player it held
		// ends up released.
		PlaybackService.instance.onDestroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

		// The progress refresh that was due still runs, with no service to ask.
		page.updateProgress();
		Host.idle();
		// With no service to ask, the position shown is 00:00.
		assertEquals("00:00", text(view, R.id.current_duration));
	}
}
