package com.braleria.freemusic.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braleria.freemusic.image.ImageCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlists. A playlist's tracks are read through PlayStateStore.getPlaylistTracks.
 */
public class LibraryStore {

	private final Context context;
	private final MusicDatabase database;

	public LibraryStore(Context context) {
		this.context = context;
		this.database = MusicDatabase.get(context);
	}

	/**
	 * Oldest first, each with its number of tracks and, as cover, the artwork URL of its first
	 * track that has one (a local track's artwork is an album id, not a URL).
	 */
	public List<Playlist> getPlaylists() {
		Cursor cursor = database.getReadableDatabase().rawQuery("SELECT id, title,"
				+ " (SELECT COUNT(*) FROM playlist_tracks JOIN tracks ON tracks.id = track_id"
				+ " WHERE playlist_id = playlists.id),"
				+ " (SELECT artwork FROM playlist_tracks JOIN tracks ON tracks.id = track_id"
				+ " WHERE playlist_id = playlists.id AND artwork LIKE 'http%'"
				+ " ORDER BY playlist_tracks.rowid LIMIT 1)"
				+ " FROM playlists ORDER BY id", null);
		List<Playlist> playlists = new ArrayList<Playlist>();
		while (cursor.moveToNext()) {
			playlists.add(new Playlist(cursor.getString(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3)));
		}
		cursor.close();
		return playlists;
	}

	public void addPlaylists(List<Playlist> playlists) {
		for (Playlist playlist : playlists) {
			ContentValues values = new ContentValues();
			values.put("title", playlist.title);
			database.getWritableDatabase().insert("playlists", null, values);
		}
	}

	public void removePlaylists(List<String> ids) {
		for (String id : ids) {
			database.getWritableDatabase().delete("playlists", "id = ?", new String[] {id});
			database.getWritableDatabase().delete("playlist_tracks", "playlist_id = ?", new String[] {id});
		}
	}

	/**
	 * The tracks must be stored already, except local ones: those are stored here from the device's
	 * music. A track already in the playlist stays where it is.
	 */
	public void addTracksToPlaylist(List<String> ids, String playlistId) {
		for (String id : ids) {
			if (id.startsWith("local_")) {
				for (Track track : new ImageCache(context).getLocalTracks(true)) {
					if (ids.contains(track.id)) {
						database.saveTrack(track);
					}
				}
				break;
			}
		}
		for (String id : ids) {
			ContentValues values = new ContentValues();
			values.put("playlist_id", playlistId);
			values.put("track_id", id);
			database.getWritableDatabase().insertWithOnConflict("playlist_tracks", null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
		}
	}

	/** For tracks that may not be stored yet. */
	public void addTracks(List<Track> tracks, String playlistId) {
		List<String> ids = new ArrayList<String>();
		for (Track track : tracks) {
			database.saveTrack(track);
			ids.add(track.id);
		}
		addTracksToPlaylist(ids, playlistId);
	}

	public void removeTracksFromPlaylist(List<String> ids, String playlistId) {
		for (String id : ids) {
			database.getWritableDatabase().delete("playlist_tracks", "playlist_id = ? AND track_id = ?",
					new String[] {playlistId, id});
		}
	}
}
