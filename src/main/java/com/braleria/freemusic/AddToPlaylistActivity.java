package com.braleria.freemusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.braleria.freemusic.persistence.LibraryStore;
import com.braleria.freemusic.persistence.Playlist;
import com.braleria.freemusic.persistence.Track;

import java.util.List;

/**
 * Picks a playlist for the tracks named by the intent: selectedTrackIdList, or selectedTrackList
 * when only Track objects are sent.
 */
public class AddToPlaylistActivity extends Activity {
	PlaylistAdapter adapter;
	List<Playlist> playlists;
	/**
	 * Holds the id of the picked playlist; null until a row is tapped.
	 */
	String selectedPlaylistId;
	List<String> selectedTrackIds;
	List<Track> selectedTracks;
	LibraryStore playlistDao;
	AddToPlaylistHandler handler;
	InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_to_playlist);

		Intent intent = getIntent();
		selectedTrackIds = intent.getStringArrayListExtra("selectedTrackIdList");
		selectedTracks = intent.getParcelableArrayListExtra("selectedTrackList");
		((TextView) findViewById(R.id.add_to_playlist_track_title)).setText(intent.getStringExtra("trackTitle"));

		playlistDao = new LibraryStore(this);
		handler = new AddToPlaylistHandler(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		adapter = new PlaylistAdapter(this, playlists);
		ListView listView = (ListView) findViewById(R.id.add_to_playlist_list_view);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AddToPlaylistItemClickListener(this));

		findViewById(R.id.add_to_playlist_new_button).setOnClickListener(new NewPlaylistClickListener(this));
		findViewById(R.id.add_to_playlist_save_button).setOnClickListener(new AddToPlaylistSaveListener(this));
		findViewById(R.id.add_to_playlist_cancel_button).setOnClickListener(new AddToPlaylistCancelListener(this));

		restartLoading();
	}

	/**
	 * Reads the playlists off the main thread; the handler shows them when what 1 arrives.
	 */
	void restartLoading() {
		new Thread(new LoadPlaylistsRunnable(this)).start();
	}
}
