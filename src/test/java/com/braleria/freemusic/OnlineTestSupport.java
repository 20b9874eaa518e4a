package com.braleria.freemusic;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.braleria.common.ads.InterstitialAdState;
import com.braleria.freemusic.main.MainTabsFragment;
import com.braleria.freemusic.player.PlaybackService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Launches the app against the stand-in music server and moves its lists as a finger would. */
public final class OnlineTestSupport {
	private OnlineTestSupport() {
	}

	/** Launches MainActivity as a fresh start and lets the hot list load. */
	public static ActivityController<MainActivity> launch() throws Exception {
		Host.music();
		// App statics outlive a test in Robolectric's sandbox: start as a new process would.
		PlaybackService.instance = null;
		InterstitialAdState.sessionActive = false;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
				.create().start().resume().visible();
		if (!Host.settle(() -> hotListShown(controller.get()) && PlaybackService.instance != null)) {
			throw new AssertionError("the hot list did not load");
		}
		return controller;
	}

	public static MainTabsFragment tabs(MainActivity activity) {
		return (MainTabsFragment) activity.getSupportFragmentManager().getFragments().get(0);
	}

	/** A tab's pull-to-refresh list: tab 0 the hot list, 1 Search. */
	public static PullToRefreshListView pullList(MainActivity activity, int tab) {
		return (PullToRefreshListView) tabs(activity).fragments.get(tab).getView().findViewById(R.id.pull_refresh_list);
	}

	/** True once the hot list shows rows besides its header and footers. */
	static boolean hotListShown(MainActivity activity) {
		try {
			return pullList(activity, 0).getRefreshableView().getCount() > 3;
		} catch (RuntimeException notYetBuilt) {
			return false;
		}
	}

	/** Scrolls a list to its last row and lets the scroll come to rest. */
	public static void scrollToEnd(ListView list) {
		list.smoothScrollToPosition(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** Pulls a list down from its top by 300 px and lets go. */
	public static void pull(View pullToRefresh) {
		long t = SystemClock.uptimeMillis();
		pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 310; y += 20) {
			pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 310, 0));
	}
}
