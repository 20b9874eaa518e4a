package com.braleria.freemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.TextView;

import com.braleria.common.ads.HashPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** MainActivity checks the music server's keys each time the app comes back to the front. */
@RunWith(RobolectricTestRunner.class)
public class TokenCheckTest {
	@Test
	public void resumeRefreshesTheKeysAndAFailedCheckShowsTheNoNetworkToast() throws Exception {
		ActivityController<MainActivity> controller = OnlineTestSupport.launch();
		// The server rotates its client ids: the ones the app holds have expired.
		Host.music.keys.replaceAll(key -> key + "-rotated");
		List<String> keys = new ArrayList<>(Host.music.keys);
		leaveAndComeBack(controller);
		assertTrue(Host.settle(() -> HashPool.hashes.equals(keys)));

		int toasts = ShadowToast.shownToastCount();
		Host.music.keys.clear();
		try {
			leaveAndComeBack(controller);
			assertTrue(Host.settle(() -> ShadowToast.shownToastCount() > toasts));
		} finally {
			Host.music.keys.addAll(keys);
		}
		TextView toast = (TextView) ShadowToast.getLatestToast().getView();
		assertEquals(controller.get().getString(R.string.no_network), toast.getText().toString());
	}

	/** The user leaves the app (its process goes to the background) and opens it again. */
	static void leaveAndComeBack(ActivityController<MainActivity> controller) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				controller.get().getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		ActivityManager manager = (ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setProcesses(Collections.singletonList(process));
		controller.pause().stop().restart().resume();
	}
}
