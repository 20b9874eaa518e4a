package com.braleria.common.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.braleria.freemusic.Host;
import com.braleria.freemusic.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

/** The interstitial at a session's start, through MainActivity's resume and the slots' listeners. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdStateTest {
	ActivityController<MainActivity> controller;

	/**
	 * Stands between a slot and the listener the app gave it, as the SDK reports to it: records
	 * each report and, while fail is set, reports a load as failed (the stand-in always loads).
	 */
	static final class Sdk extends AdListener {
		final AdListener app;
		boolean fail;
		final StringBuilder seen = new StringBuilder();

		Sdk(InterstitialAd slot, boolean fail) {
			this.app = ReflectionHelpers.getField(slot, "adListener");
			this.fail = fail;
			slot.setAdListener(this);
		}

		@Override
		public void onAdLoaded() {
			if (fail) {
				seen.append("failed ");
				app.onAdFailedToLoad(3);
			} else {
				seen.append("loaded ");
				app.onAdLoaded();
			}
		}

		@Override
		public void onAdOpened() {
			seen.append("opened ");
			app.onAdOpened();
		}

		@Override
		public void onAdClosed() {
			seen.append("closed ");
			app.onAdClosed();
		}
	}

	@Before
	public void setUp() throws Exception {
		Host.music();
		// A fresh process: no session yet, nothing loaded or showing.
		InterstitialAdState.sessionActive = false;
		InterstitialAdState.skipNextAd = false;
		InterstitialAdState.adShowing = false;
		InterstitialAdState.adShown = false;
		InterstitialAdState.awaitingAd = false;
		InterstitialAdState.busy = false;
		InterstitialAdState.currentAd = null;
		controller = Robolectric.buildActivity(MainActivity.class).create();
	}

	static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(InterstitialAdState.delayMillis));
	}

	static boolean spinning(MainActivity activity) {
		return ReflectionHelpers.getField(activity.progressWheel, "spinning");
	}

	/** Sends the app to the background (its process no longer in the foreground) and back. */
	void newSession() {
		ActivityManager manager = (ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setProcesses(Collections.emptyList());
		controller.pause().stop().restart().start().resume();
	}

	@Test
	public void firstResumeShowsTheSessionAdOnceLoadedThenPreloadsTheNext() {
		Sdk session = new Sdk(InterstitialAdState.interstitialAd, false);
		Sdk preload = new Sdk(InterstitialAdState.firstPreloadAd, false);
		MainActivity activity = controller.start().resume().get();
		Host.idle();

		// Loaded: the full-screen view covers the app, the wheel stops, the ad shows a moment later.
		assertEquals("loaded ", session.seen.toString());
		assertEquals(View.VISIBLE, activity.fullscreenAdView.getVisibility());
		assertFalse(spinning(activity));
		later();
		assertEquals("loaded opened closed ", session.seen.toString());
		assertEquals(View.GONE, activity.fullscreenAdView.getVisibility());
		assertFalse(InterstitialAdState.adShowing);

		// Closing it loads the next one ahead (the first was loaded ahead at create).
		assertEquals("loaded loaded ", preload.seen.toString());
		assertSame(InterstitialAdState.firstPreloadAd, InterstitialAdState.currentAd);
	}

	@Test
	public void aResumeInTheSameSessionAsksForNoneANewSessionShowsThePreloadedAd() {
		Sdk session = new Sdk(InterstitialAdState.interstitialAd, false);
		Sdk preload = new Sdk(InterstitialAdState.firstPreloadAd, false);
		MainActivity activity = controller.start().resume().get();
		Host.idle();
		later();

		// Still in the foreground (e.g. back from another of the app's screens): no ad.
		controller.pause().stop().restart().start().resume();
		Host.idle();
		later();
		assertEquals("loaded opened closed ", session.seen.toString());
		assertEquals("loaded loaded ", preload.seen.toString());
		assertEquals(View.GONE, activity.fullscreenAdView.getVisibility());

		// Back from the background: the preloaded ad shows, and the next is loaded after it closes.
		newSession();
		assertEquals(View.VISIBLE, activity.fullscreenAdView.getVisibility());
		later();
		assertEquals("loaded loaded opened closed loaded ", preload.seen.toString());
		assertEquals("loaded opened closed ", session.seen.toString());
		assertEquals(View.GONE, activity.fullscreenAdView.getVisibility());
		assertSame(InterstitialAdState.firstPreloadAd, InterstitialAdState.currentAd);
	}

	@Test
	public void failedLoadsFallBackAlongTheChain() {
		Sdk[] preloads = {
				new Sdk(InterstitialAdState.firstPreloadAd, true),
				new Sdk(InterstitialAdState.secondPreloadAd, true),
				new Sdk(InterstitialAdState.thirdPreloadAd, true),
				new Sdk(InterstitialAdState.fourthPreloadAd, true),
				new Sdk(InterstitialAdState.fifthPreloadAd, true) };
		Sdk session = new Sdk(InterstitialAdState.interstitialAd, true);
		Sdk second = new Sdk(InterstitialAdState.secondInterstitialAd, false);
		MainActivity activity = controller.start().resume().get();
		Host.idle();

		// Every slot loaded ahead fails in turn: none is kept.
		for (Sdk preload : preloads) {
			assertEquals("failed ", preload.seen.toString());
		}
		assertNull(InterstitialAdState.currentAd);
		assertFalse(InterstitialAdState.slotLoading);

		// The session's ad fails; the second slot loads and shows in its place.
		assertEquals("failed ", session.seen.toString());
		assertEquals("loaded ", second.seen.toString());
		assertEquals(View.VISIBLE, activity.fullscreenAdView.getVisibility());
		later();
		assertEquals("loaded opened closed ", second.seen.toString());
		assertEquals(View.GONE, activity.fullscreenAdView.getVisibility());

		// Next session both fail: the wait ends with no ad, and loading ahead starts over.
		second.fail = true;
		preloads[4].fail = false;
		newSession();
		later();
		assertEquals("failed failed ", session.seen.toString());
		assertEquals("loaded opened closed failed ", second.seen.toString());
		assertFalse(InterstitialAdState.awaitingAd);
		assertEquals(View.GONE, activity.fullscreenAdView.getVisibility());
		assertSame(InterstitialAdState.fifthPreloadAd, InterstitialAdState.currentAd);
	}
}
