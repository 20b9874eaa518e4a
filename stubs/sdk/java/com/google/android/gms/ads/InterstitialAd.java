/*
 * A stand-in for the Google Mobile Ads SDK's InterstitialAd (play-services-ads), which is not
 * served here. Plain: a load always succeeds, and a shown ad opens and closes at once; each
 * callback is posted on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		handler.post(() -> {
			loaded = true;
			adListener.onAdLoaded();
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** A shown ad is used up: it must be loaded again before it can show again. */
	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		handler.post(() -> adListener.onAdOpened());
		handler.post(() -> adListener.onAdClosed());
	}
}
