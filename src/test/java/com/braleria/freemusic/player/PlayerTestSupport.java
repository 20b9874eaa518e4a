package com.braleria.freemusic.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braleria.freemusic.Host;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.data.TrackRepository;
import com.braleria.freemusic.persistence.Track;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.function.Supplier;

/** Launches the app with a fresh playback service and plays a queue of the hot list's tracks. */
final class PlayerTestSupport {
	static List<Track> tracks;

	/** MainActivity once its own playback service runs (statics left by an earlier test cleared). */
	static MainActivity launch() throws Exception {
		Host.music();
		PlaybackService.instance = null;
		PlaybackService.playerController = null;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Host.settle(() -> PlaybackService.instance != null));
		return activity;
	}

	/** Plays row index of the first count hot tracks, as a track list's tap does, until it sounds. */
	static void play(MainActivity activity, int count, int index) throws Exception {
		tracks = new TrackRepository(activity).queryTracks(0, count);
		activity.playTracks(tracks, index);
		assertTrue(Host.settle(() -> playing(index)));
	}

	static boolean playing(int index) {
		return PlaybackService.instance.isPlaying() && PlaybackService.instance.currentTrack == tracks.get(index);
	}

	static int image(View root, int id) {
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Taps play/pause, next and previous on the views drawn by a notification, widget or the
	 * lock-screen player while track 2 plays; they show the track and the play/pause image.
	 */
	static void buttonsControlPlayback(Supplier<View> views, int imageId, int pause, int play) {
		assertTrue(Host.settle(() -> shows(views, 2, imageId, pause)));
		tap(views, R.id.play_pause);
		assertFalse(PlaybackService.instance.isPlaying());
		assertTrue(Host.settle(() -> shows(views, 2, imageId, play)));
		tap(views, R.id.next);
		assertTrue(Host.settle(() -> playing(3) && shows(views, 3, imageId, pause)));
		tap(views, R.id.previous);
		assertTrue(Host.settle(() -> playing(2) && shows(views, 2, imageId, pause)));
	}

	/** A tap fires the button's PendingIntent (or click), then the service runs what it was sent. */
	static void tap(Supplier<View> views, int id) {
		views.get().findViewById(id).performClick();
		Host.runStartedServices();
	}

	static boolean shows(Supplier<View> views, int index, int imageId, int image) {
		View root = views.get();
		return root != null && text(root, R.id.track_title).equals(tracks.get(index).title)
				&& text(root, R.id.track_username).equals(tracks.get(index).username) && image(root, imageId) == image;
	}
}
