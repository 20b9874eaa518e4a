package com.braleria.freemusic.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The one database behind PlayStateStore, LibraryStore and PlaylistStore. Each track is stored
 * once in "tracks": a favorite_time makes it a favourite, a played number a recent (the highest
 * was played last). Playlists and the play queue refer to tracks by id.
 */
class MusicDatabase extends SQLiteOpenHelper {

	private static final String[] TRACK_COLUMNS = {"tracks.id", "title", "username", "artwork",
			"stream_url", "permalink_url", "duration", "likes_count", "playback_count", "favorite_time"};

	private static MusicDatabase instance = null;

	private final Context context;

	private MusicDatabase(Context context) {
		super(context, "music.db", null, 1);
		this.context = context;
	}

	/** The stores of one application share one helper, and so one connection. */
	static synchronized MusicDatabase get(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new MusicDatabase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tracks (id TEXT PRIMARY KEY, title TEXT, username TEXT, artwork TEXT,"
				+ " stream_url TEXT, permalink_url TEXT, duration INTEGER, likes_count INTEGER,"
				+ " playback_count INTEGER, favorite_time INTEGER, played INTEGER)");
		db.execSQL("CREATE TABLE playlists (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)");
		db.execSQL("CREATE TABLE playlist_tracks (playlist_id INTEGER, track_id TEXT,"
				+ " UNIQUE (playlist_id, track_id))");
		db.execSQL("CREATE TABLE queue (position INTEGER PRIMARY KEY, track_id TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Stores the track's own values; whether it is a favourite or a recent stays as it was. */
	void saveTrack(Track track) {
		ContentValues values = new ContentValues();
		values.put("id", track.id);
		values.put("title", track.title);
		values.put("username", track.username);
		values.put("artwork", track.artwork);
		values.put("stream_url", track.streamUrl);
		values.put("permalink_url", track.permalinkUrl);
		values.put("duration", track.duration);
		values.put("likes_count", track.likesCount);
		values.put("playback_count", track.playbackCount);
		if (getWritableDatabase().update("tracks", values, "id = ?", new String[] {track.id}) == 0) {
			getWritableDatabase().insert("tracks", null, values);
		}
	}

	/** Tracks from table, which joins "tracks", in the given order. */
	List<Track> queryTracks(String table, String selection, String[] selectionArgs, String orderBy) {
		Cursor cursor = getReadableDatabase().query(table, TRACK_COLUMNS, selection, selectionArgs,
				null, null, orderBy);
		List<Track> tracks = new ArrayList<Track>();
		while (cursor.moveToNext()) {
			Track track = new Track();
			track.id = cursor.getString(0);
			track.title = cursor.getString(1);
			track.username = cursor.getString(2);
			track.artwork = cursor.getString(3);
			track.streamUrl = cursor.getString(4);
			track.permalinkUrl = cursor.getString(5);
			track.duration = cursor.getLong(6);
			track.likesCount = cursor.getInt(7);
			track.playbackCount = cursor.getInt(8);
			track.favoriteTime = cursor.getString(9);
			tracks.add(track);
		}
		cursor.close();
		return tracks;
	}
}
