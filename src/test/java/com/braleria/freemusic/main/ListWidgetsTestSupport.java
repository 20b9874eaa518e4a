package com.braleria.freemusic.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.braleria.freemusic.Host;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Track;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Launches the app for the list-widget tests and touches its views with real MotionEvents. */
public final class ListWidgetsTestSupport {
	private ListWidgetsTestSupport() {
	}

	/** Launches MainActivity, declines the first-run dialog and waits out the session's ad. */
	public static MainActivity launch() throws Exception {
		Host.music();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
		Host.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.findViewById(R.id.policy_quit).performClick();
		}
		View root = activity.getWindow().getDecorView();
		assertTrue(Host.settle(() -> {
			frames(root, 1000);
			return activity.fullscreenAdView.getVisibility() == View.GONE;
		}));
		return activity;
	}

	public static MainTabsFragment tabs(MainActivity activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MainTabsFragment) {
				return (MainTabsFragment) fragment;
			}
		}
		throw new AssertionError("no MainTabsFragment");
	}

	/**
	 * Lets the main looper's clock run on by millis, drawing the window every 16 ms as a display
	 * would: a pager's page scroll moves on in draw.
	 */
	public static void frames(View root, int millis) {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (int time = 0; time < millis; time += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(new Canvas(bitmap));
		}
	}

	/**
	 * A finger put down on the view at (x, y) of its own, moved by (dx, dy) in steps, then lifted;
	 * the window runs between the steps, not after the lift.
	 */
	public static void drag(View view, float x, float y, float dx, float dy) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View root = view.getRootView();
		long down = SystemClock.uptimeMillis();
		float fromX = at[0] + x, fromY = at[1] + y;
		send(root, down, MotionEvent.ACTION_DOWN, fromX, fromY);
		for (int step = 1; step <= 10; step++) {
			frames(root, 16);
			send(root, down, MotionEvent.ACTION_MOVE, fromX + dx * step / 10, fromY + dy * step / 10);
		}
		send(root, down, MotionEvent.ACTION_UP, fromX + dx, fromY + dy);
	}

	/** A finger held on the middle of the view for the millis, then lifted; the window runs on 1 s. */
	public static void press(View view, int millis) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		View root = view.getRootView();
		long down = SystemClock.uptimeMillis();
		send(root, down, MotionEvent.ACTION_DOWN, x, y);
		frames(root, millis);
		send(root, down, MotionEvent.ACTION_UP, x, y);
		frames(root, 1000);
	}

	public static void tap(View view) {
		press(view, 0);
	}

	/** The row view showing the list's position. */
	public static View row(ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A finger drawn from near the right edge of the row two thirds of its width to the left. */
	public static void swipeLeft(View row) {
		drag(row, row.getWidth() - 10, row.getHeight() / 2f, -row.getWidth() * 2 / 3f, 0);
		frames(row.getRootView(), 500);
	}

	/** Whether the middle of the row's back button is in sight: not under the row's front view. */
	public static boolean revealed(View row, View button) {
		int[] at = new int[2];
		button.getLocationInWindow(at);
		View front = row.findViewById(R.id.front);
		int[] frontAt = new int[2];
		front.getLocationInWindow(frontAt);
		return at[0] + button.getWidth() / 2 > frontAt[0] + front.getWidth();
	}

	/** The resource the row's check mark shows, or 0 when it is hidden. */
	public static int checkMark(View row) {
		ImageView check = row.findViewById(R.id.checked_image_view);
		return check.isShown() ? shadowOf(check.getDrawable()).getCreatedFromResId() : 0;
	}

	/** A track of the stand-in music server, without artwork. */
	public static Track track(String id, String title) {
		Track track = new Track();
		track.id = id;
		track.title = title;
		track.username = "someone";
		track.streamUrl = "http://localhost:8089/stream/" + id + "?client_id=x";
		return track;
	}

	private static void send(View root, long down, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		root.dispatchTouchEvent(event);
		event.recycle();
	}
}
