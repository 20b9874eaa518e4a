/*
 * Reads the device's music from the MediaStore into Track objects and fetches album art by album
 * id. getLocalTracks keeps its last list in the instance, so each new ImageCache queries again.
 * getArtwork is what CoverLoader uses for local covers, keyed by the album id that getLocalTracks
 * stores in artwork.
 */
package com.braleria.freemusic.image;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Track;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's music and its album art, both from the MediaStore.
 */
public class ImageCache {

    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

    private final Context context;

    private List<Track> localTracks;

    public ImageCache(Context context) {
        this.context = context;
    }

    /**
     * With refresh false, the list read by an earlier call is returned again.
     */
    public List<Track> getLocalTracks(boolean refresh) {
        if (localTracks != null && !refresh) {
            return localTracks;
        }
        List<Track> tracks = new ArrayList<>();
        // Keeps only rows the MediaStore marks as music (is_music not 0), sorted by title; the
        // column order here fixes the indexes read below.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[] {"0"}, MediaStore.Audio.Media.TITLE);
        // A null cursor leaves an empty list, which is still cached as the result.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Track track = new Track();
                // The local_ prefix is what LibraryStore tests to tell device tracks from API
                // ones; _ID 42 becomes "local_42".
                track.id = "local_" + cursor.getLong(0);
                track.title = cursor.getString(1);
                track.username = cursor.getString(2);
                track.duration = cursor.getInt(3);
                // artwork holds the album id as text, such as "7", not a URL.
                track.artwork = String.valueOf(cursor.getLong(4));
                track.streamUrl = cursor.getString(5);
                tracks.add(track);
            }
            cursor.close();
        }
        localTracks = tracks;
        return tracks;
    }

    /**
     * The album's art, or null when it has none; with allowDefault, the fallback cover instead of
     * null.
     */
    public Bitmap getArtwork(long songId, long albumId, boolean allowDefault) {
        Bitmap bitmap = null;
        try {
            // A missing album art makes openInputStream throw; the exception is caught below and
            // bitmap stays null.
            InputStream in = context.getContentResolver().openInputStream(ContentUris.withAppendedId(ALBUM_ART, albumId));
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            // No art for this album.
        }
        if (bitmap == null && allowDefault) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_fallback_cover);
        }
        return bitmap;
    }
}
