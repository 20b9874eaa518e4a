/*
 * Robolectric tests of AddToPlaylistActivity. Each test opens it through an intent carrying the
 * extras the app's rows send, then checks the playlist tracks stored in the database. setUp stores
 * playlists Road and Gym, in that order, and track t1. The tests pick rows by position (0 is Road,
 * 1 is Gym) and press save, cancel or new. They then read the result back through LibraryStore and
 * PlayStateStore, which share one database.
 */
package com.braleria.freemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braleria.freemusic.persistence.LibraryStore;
import com.braleria.freemusic.persistence.PlayStateStore;
import com.braleria.freemusic.persistence.Playlist;
import com.braleria.freemusic.persistence.Track;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The add-to-playlist screen, opened by its action with the extras the app's rows send. */
@RunWith(RobolectricTestRunner.class)
public class AddToPlaylistActivityTest {
	Context app;
	LibraryStore playlists;
	PlayStateStore tracks;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		playlists = new LibraryStore(app);
		tracks = new PlayStateStore(app);
		// The null ids mark the playlists as new, so addPlaylists gives them ids. Later lookups by
		// index 0 and 1 rely on getPlaylists keeping this order.
		playlists.addPlaylists(Arrays.asList(new Playlist(null, "Road", "0", null), new Playlist(null, "Gym", "0", null)));
		// Stores t1, so an intent that sends only its id refers to a known track.
		tracks.saveTrack(track("t1"));
	}

	/**
	 * Only id and title are set. The other fields keep their defaults (null or 0), which is enough
	 * for listing and storing.
	 */
	static Track track(String id) {
		Track track = new Track();
		track.id = id;
		track.title = "Title " + id;
		return track;
	}

	/** Starts the screen as the system does for the app's intent, once its playlists show. */
	AddToPlaylistActivity open(Intent intent) {
		// Resolving first proves the manifest sends this action to AddToPlaylistActivity, instead
		// of only building the activity directly.
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		assertEquals(AddToPlaylistActivity.class.getName(), info.activityInfo.name);
		AddToPlaylistActivity activity = Robolectric.buildActivity(AddToPlaylistActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.add_to_playlist_list_view);
		// Playlist rows appear after loading, so this waits for one row per stored playlist before
		// any pick by position.
		assertTrue(Host.settle(() -> list.getChildCount() == playlists.getPlaylists().size()));
		return activity;
	}

	static Intent idsIntent(String id) {
		Intent intent = new Intent("AddToPlaylistActivity.ADD_TO_PLAYLIST");
		intent.putExtra("trackId", id);
		intent.putExtra("trackTitle", "Title " + id);
		intent.putStringArrayListExtra("selectedTrackIdList", new ArrayList<>(Arrays.asList(id)));
		return intent;
	}

	static void pick(AddToPlaylistActivity activity, int position) {
		ListView list = activity.findViewById(R.id.add_to_playlist_list_view);
		// The row's position is passed as its id too, as a plain list without stable ids would
		// report it.
		list.performItemClick(list.getChildAt(position), position, position);
		Host.idle();
	}

	/**
	 * Keeps the playlist's order of addition, as getPlaylistTracks returns it, so the assertions
	 * can compare whole lists.
	 */
	List<String> idsIn(String playlistId) {
		List<String> ids = new ArrayList<>();
		for (Track track : tracks.getPlaylistTracks(playlistId)) {
			ids.add(track.id);
		}
		return ids;
	}

	@Test
	public void pickAndSaveAddsTheTrackIds() {
		AddToPlaylistActivity activity = open(idsIntent("t1"));
		assertEquals("Title t1", ((TextView) activity.findViewById(R.id.add_to_playlist_track_title)).getText().toString());

		// Index 1 is Gym: after the pick its row shows the checked image.
		pick(activity, 1);
		ListView list = activity.findViewById(R.id.add_to_playlist_list_view);
		ImageView check = list.getChildAt(1).findViewById(R.id.checked_image_view);
		assertEquals(R.mipmap.button_check_on, shadowOf(check.getDrawable()).getCreatedFromResId());
		activity.findViewById(R.id.add_to_playlist_save_button).performClick();

		String gym = playlists.getPlaylists().get(1).id;
		assertEquals(Arrays.asList("t1"), idsIn(gym));
		// Road, which was not picked, stays empty, so save writes only to the picked playlist.
		assertTrue(idsIn(playlists.getPlaylists().get(0).id).isEmpty());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pickAndSaveStoresSentTrackObjects() {
		// The hot list sends Track objects that are not stored yet.
		Intent intent = new Intent("AddToPlaylistActivity.ADD_TO_PLAYLIST");
		// No trackId is sent here. The Track objects come as parcelables, and h1 is not stored
		// before, so save must store the track as well as link it.
		intent.putExtra("trackTitle", "Title h1");
		intent.putParcelableArrayListExtra("selectedTrackList", new ArrayList<>(Arrays.asList(track("h1"))));
		AddToPlaylistActivity activity = open(intent);

		pick(activity, 0);
		activity.findViewById(R.id.add_to_playlist_save_button).performClick();

		List<Track> stored = tracks.getPlaylistTracks(playlists.getPlaylists().get(0).id);
		assertEquals(1, stored.size());
		assertEquals("Title h1", stored.get(0).title);
		// The count comes from the playlist's stored tracks, so "1" proves the link was written.
		assertEquals("1", playlists.getPlaylists().get(0).trackCount);
	}

	@Test
	public void saveWithNothingPickedShowsTheErrorAndCancelWritesNothing() {
		AddToPlaylistActivity activity = open(idsIntent("t1"));
		// Saving with no playlist picked shows the error toast and leaves the screen open.
		activity.findViewById(R.id.add_to_playlist_save_button).performClick();
		assertEquals(app.getString(R.string.error_no_playlist_selected), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		pick(activity, 0);
		// Cancel after a pick finishes the screen. Every playlist still counts "0", so nothing was
		// written.
		activity.findViewById(R.id.add_to_playlist_cancel_button).performClick();
		assertTrue(activity.isFinishing());
		for (Playlist playlist : playlists.getPlaylists()) {
			assertEquals("0", playlist.trackCount);
		}
	}

	@Test
	public void newPlaylistIgnoresABlankNameAndShowsANamedOne() {
		AddToPlaylistActivity activity = open(idsIntent("t1"));
		ListView list = activity.findViewById(R.id.add_to_playlist_list_view);

		// A name of only spaces adds nothing, and the count stays 2.
		assertEquals(2, createPlaylist(activity, "   "));
		// A real name adds a third playlist, and its row appears last, at index 2.
		assertEquals(3, createPlaylist(activity, "Party"));
		assertTrue(Host.settle(() -> list.getChildCount() == 3));
		assertEquals("Party", ((TextView) list.getChildAt(2).findViewById(R.id.playlist_title)).getText().toString());
	}

	/** Types the name into the new-playlist dialog and confirms; gives the stored playlist count. */
	int createPlaylist(AddToPlaylistActivity activity, String name) {
		// Uses the latest dialog, whose view is the name field. Host.idle lets the write finish
		// before the count is read.
		activity.findViewById(R.id.add_to_playlist_new_button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		return playlists.getPlaylists().size();
	}
}
