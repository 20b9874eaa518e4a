package com.braleria.freemusic.persistence;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The track store: recents, favourites and the tracks of each playlist.
 */
public class PlayStateStore {

	private final MusicDatabase database;

	public PlayStateStore(Context context) {
		this.database = MusicDatabase.get(context);
	}

	/** Records a play: the track becomes the first of the recents. */
	public void saveTrack(Track track) {
		database.saveTrack(track);
		database.getWritableDatabase().execSQL("UPDATE tracks SET played ="
				+ " (SELECT IFNULL(MAX(played), 0) + 1 FROM tracks) WHERE id = ?", new Object[] {track.id});
	}

	/** Last played first. */
	public List<Track> getRecentTracks() {
		return database.queryTracks("tracks", "played IS NOT NULL", null, "played DESC");
	}

	public void removeFromRecents(List<String> ids) {
		setColumn("played", null, ids);
	}

	/** Stores the tracks, which may be new to the store, as favourites from now. */
	public void addFavorites(List<Track> tracks) {
		List<String> ids = new ArrayList<String>();
		for (Track track : tracks) {
			database.saveTrack(track);
			ids.add(track.id);
		}
		addToFavorites(ids);
	}

	/** Stored tracks become favourites from now. */
	public void addToFavorites(List<String> ids) {
		setColumn("favorite_time", System.currentTimeMillis(), ids);
	}

	public void removeFavorites(List<String> ids) {
		setColumn("favorite_time", null, ids);
	}

	/** newestFirst true shows the date-down icon. */
	public List<Track> getFavoritesByDate(boolean newestFirst) {
		return database.queryTracks("tracks", "favorite_time IS NOT NULL", null,
				newestFirst ? "favorite_time DESC" : "favorite_time");
	}

	/** descending true (Z to A) shows the name-down icon. */
	public List<Track> getFavoritesByName(boolean descending) {
		return database.queryTracks("tracks", "favorite_time IS NOT NULL", null,
				descending ? "title COLLATE NOCASE DESC" : "title COLLATE NOCASE");
	}

	/** In the order they were added. */
	public List<Track> getPlaylistTracks(String playlistId) {
		return database.queryTracks("playlist_tracks JOIN tracks ON tracks.id = track_id",
				"playlist_id = ?", new String[] {playlistId}, "playlist_tracks.rowid");
	}

	/*
	 * Every change is written to the database at once, and the database stays open for all the
	 * stores of the app, so saving, flushing, releasing and closing have nothing left to do.
	 */

	public void save() {
	}

	public void flush() {
	}

	public void release() {
	}

	public void close() {
	}

	private void setColumn(String column, Long value, List<String> ids) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		for (String id : ids) {
			database.getWritableDatabase().update("tracks", values, "id = ?", new String[] {id});
		}
	}
}
