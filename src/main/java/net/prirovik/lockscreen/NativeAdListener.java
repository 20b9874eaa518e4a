/*
 * Preload callback for NativeAdManager. When an ad loads, it stores the ad, inflates
 * facebook_ad_unit_1 without a parent, binds the ad into that view and records the load time.
 * NativeAdManager uses that time for its one-hour expiry. Clicks and errors are ignored.
 */
package net.prirovik.lockscreen;

import android.content.Context;
import android.view.LayoutInflater;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

final class NativeAdListener implements AdListener {
	final Context context;
	
	NativeAdListener(Context context){
		this.context = context;
	}

	@Override
	public void onAdClicked(Ad ad) {
	}

	@Override
	public void onAdLoaded(Ad ad) {
		NativeAdManager.ad = (NativeAd)ad;
		NativeAdManager.adView = LayoutInflater.from(context)
				.inflate(R.layout.facebook_ad_unit_1, null);
		NativeAdManager.bindAdView(context, (NativeAd)ad, NativeAdManager.adView);
		AdPreferences.getInstance(context).setLastPreloadAdTime(
				System.currentTimeMillis());
	}

	@Override
	public void onError(Ad ad, AdError error) {
	}
}
