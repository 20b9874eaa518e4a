/*
 * Loads track covers into ImageViews from a static memory cache shared by every loader. loadImage
 * and loadLocalImage both go through show, which tags the view with its key and shows a cached or
 * fallback cover. On a miss, show fetches on the AsyncTask pool, by download through loadBitmap or
 * from MediaStore album art, then posts the result back to the main thread. preload fills the
 * cache ahead of time for a list of tracks.
 */
package com.braleria.common.ads.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.braleria.freemusic.R;
import com.braleria.freemusic.image.ImageCache;
import com.braleria.freemusic.persistence.Track;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Covers by URL (local album art by track id), kept in one memory cache shared by every loader.
 * The scrolling flag is the list's moving state: while it is true, only cached covers show.
 */
public class CoverLoader {

    /**
     * The budget is an eighth of the heap limit in bytes, because sizeOf weighs each entry in
     * bytes; a 256 MB limit gives 33,554,432 bytes.
     */
    private static final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    /**
     * Bound to the main Looper, so results from pool threads reach views on the UI thread whatever
     * thread built the loader.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final ImageCache imageCache;

    public CoverLoader(Context context) {
        this.imageCache = new ImageCache(context);
    }

    public Bitmap getBitmap(String url) {
        // LruCache rejects a null key, so a null URL is answered as a miss here.
        return url == null ? null : cache.get(url);
    }

    /**
     * Blocks on the download; null when it fails.
     */
    public Bitmap loadBitmap(String url) {
        Bitmap bitmap = getBitmap(url);
        if (bitmap == null) {
            try {
                InputStream in = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // decodeStream returns null for data it cannot read; such results are not cached,
                // so a later call tries the download again.
                if (bitmap != null) {
                    cache.put(url, bitmap);
                }
            } catch (Exception e) {
                Log.w("CoverLoader", url + ": " + e);
            }
        }
        return bitmap;
    }

    public void loadImage(String url, ImageView view, boolean scrolling) {
        show(url, false, 0, 0, view, scrolling);
    }

    public void loadLocalImage(String id, long songId, long albumId, ImageView view, boolean scrolling) {
        show(id, true, songId, albumId, view, scrolling);
    }

    public void preload(final List<Track> tracks) {
        if (tracks == null) {
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                for (Track track : tracks) {
                    // A track with a null artwork fails in new URL, is logged, and is skipped.
                    loadBitmap(track.artwork);
                }
            }
        });
    }

    /**
     * Shows the cached cover, else the fallback; unless scrolling, fetches the cover and shows it
     * if the view still wants this key.
     */
    private void show(final String key, final boolean local, final long songId, final long albumId,
                      final ImageView view, boolean scrolling) {
        // The tag is set first, so the check before showing a fetched cover compares against the
        // latest key bound to this possibly recycled view.
        view.setTag(key);
        Bitmap bitmap = getBitmap(key);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        // The fallback replaces whatever a recycled view showed before, while the fetch runs.
        view.setImageResource(R.drawable.ic_fallback_cover);
        if (scrolling || key == null || key.isEmpty()) {
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // allowDefault is false, so a missing album art yields null and no fallback bitmap
                // enters the cache; downloads are cached inside loadBitmap, while album art is
                // cached just below.
                final Bitmap loaded = local ? imageCache.getArtwork(songId, albumId, false) : loadBitmap(key);
                if (loaded == null) {
                    return;
                }
                if (local) {
                    cache.put(key, loaded);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A view rebound to another key in the meantime keeps that key's cover.
                        if (key.equals(view.getTag())) {
                            view.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }
}
