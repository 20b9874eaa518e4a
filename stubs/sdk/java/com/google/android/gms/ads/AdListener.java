/*
 * A stand-in for the Google Mobile Ads SDK's AdListener (play-services-ads), which is not served
 * here. Plain: each callback does nothing unless a subclass overrides it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
