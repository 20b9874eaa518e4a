package com.braleria.freemusic.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * The saved play queue.
 */
public class PlaylistStore {

	private final MusicDatabase database;

	public PlaylistStore(Context context) {
		this.database = MusicDatabase.get(context);
	}

	public void clear() {
		database.getWritableDatabase().delete("queue", null, null);
	}

	/** Stores the queue after clear, in one transaction, as it can hold a hundred tracks. */
	public void saveAll(List<Track> tracks) {
		SQLiteDatabase db = database.getWritableDatabase();
		db.beginTransaction();
		for (int i = 0; i < tracks.size(); i++) {
			database.saveTrack(tracks.get(i));
			ContentValues values = new ContentValues();
			values.put("position", i);
			values.put("track_id", tracks.get(i).id);
			db.insert("queue", null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/** The queued tracks in order; null selects them all. */
	public List<Track> query(String selection, String[] selectionArgs) {
		return database.queryTracks("queue JOIN tracks ON tracks.id = track_id", selection,
				selectionArgs, "position");
	}
}
