/*
 * A stand-in for the Google Mobile Ads SDK's NativeAppInstallAd (play-services-ads), which is not
 * served here. Plain: only the loaded-listener type the app implements.
 */
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd {
	public interface OnAppInstallAdLoadedListener {
		void onAppInstallAdLoaded(NativeAppInstallAd ad);
	}
}
