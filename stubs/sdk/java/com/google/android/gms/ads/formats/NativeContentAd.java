/*
 * A stand-in for the Google Mobile Ads SDK's NativeContentAd (play-services-ads), which is not
 * served here. Plain: only the loaded-listener type the app implements.
 */
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd {
	public interface OnContentAdLoadedListener {
		void onContentAdLoaded(NativeContentAd ad);
	}
}
