package com.braleria.freemusic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.braleria.common.ads.image.CoverLoader;
import com.braleria.freemusic.main.MainTabsFragment;
import com.braleria.freemusic.persistence.Track;
import com.braleria.freemusic.player.PlaybackService;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Covers as the tests see them: the loaders' shared memory cache emptied, the picture the
 * stand-in music server serves for a URL, and what an ImageView shows.
 */
public final class CoverTestSupport {
	private static final Map<String, Bitmap> served = new HashMap<>();

	private CoverTestSupport() {
	}

	/**
	 * Lets running fetches end, then empties CoverLoader's memory cache, which is static and would
	 * keep covers of other tests.
	 */
	public static void clearCovers() throws Exception {
		assertTrue(fetchesDone());
		Field cache = CoverLoader.class.getDeclaredField("cache");
		cache.setAccessible(true);
		((LruCache<?, ?>) cache.get(null)).evictAll();
		served.clear();
	}

	/** Waits until the loaders' pool has run every fetch, then shows what they posted. */
	public static boolean fetchesDone() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		Thread.sleep(100);
		boolean done = Host.settle(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		Host.idle();
		return done;
	}

	/** The picture the server serves at the URL. */
	public static Bitmap served(String url) {
		return served.computeIfAbsent(url, key -> {
			try (InputStream in = new URL(key).openStream()) {
				return BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	public static boolean shows(ImageView view, Bitmap picture) {
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(picture);
	}

	public static boolean showsFallback(ImageView view) {
		return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.ic_fallback_cover;
	}

	/** The server's cover of the track, or the fallback cover when it has none. */
	public static boolean showsCoverOf(ImageView view, Track track) {
		return track.artwork == null ? showsFallback(view) : shows(view, served(track.artwork));
	}

	/** Every row in sight shows its track's cover, and rows with and without one are in sight. */
	public static boolean rowsShowCovers(ListView list) {
		int with = 0, without = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (item instanceof Track) {
				Track track = (Track) item;
				if (!showsCoverOf((ImageView) list.getChildAt(i).findViewById(R.id.track_image), track)) {
					return false;
				}
				with += track.artwork == null ? 0 : 1;
				without += track.artwork == null ? 1 : 0;
			}
		}
		return with > 0 && without > 0;
	}

	/** Drops the service and screens an earlier test left in PlaybackService's static hooks. */
	public static void forgetService() {
		PlaybackService.instance = null;
		PlaybackService.playerController = null;
		PlaybackService.uiListener = null;
	}

	/** Starts the app as a user does, with no service left from an earlier test, and waits for it. */
	public static MainActivity launch() {
		forgetService();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Host.settle(() -> PlaybackService.instance != null && hotList(activity).getCount() > 2));
		return activity;
	}

	/** The shown fragment of the type: MainTabsFragment (page 0) or PlayerFragment (page 1). */
	public static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		throw new AssertionError(type);
	}

	/** The view of tab 0 to 4 (hot list, search, recents, local/favorites, playlists). */
	public static View tab(MainActivity activity, int index) {
		return page(activity, MainTabsFragment.class).fragments.get(index).getView();
	}

	public static ListView hotList(MainActivity activity) {
		return ((com.handmark.pulltorefresh.library.PullToRefreshListView) tab(activity, 0).findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}
}
