/*
 * Handles the Facebook native ad requested by FacebookFallbackListener. A loaded ad is inflated
 * and bound ahead of time, then kept in NativeAdHolder for later display, with the load time saved
 * in preferences. An error hands over to NativeAdHolder's Google AdLoader.
 */
package com.braleria.common.ads;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.braleria.freemusic.R;

class FacebookNativeAdListener
  implements AdListener
{
  final FacebookFallbackListener fallbackListener;
  
  FacebookNativeAdListener(FacebookFallbackListener fallbackListener)
  {
    this.fallbackListener = fallbackListener;
  }
  
  public void onAdClicked(Ad ad)
  {
    Log.d("test", "admob cache facebook ad clicked");
    this.fallbackListener.activity.sendBroadcast(new Intent("Action_Ad_Clicked"));
  }
  
  public void onAdLoaded(Ad ad)
  {
    View adView = LayoutInflater.from(this.fallbackListener.activity).inflate(R.layout.facebook_ad_unit_1, null);
    NativeAdHolder.bindFacebookAd((NativeAd)ad, adView);
    // commit writes synchronously, so the saved time is stored before the view is published to
    // NativeAdHolder.adView.
    NativeAdHolder.preferences.edit().putLong("lastFacebookAdTime", System.currentTimeMillis()).commit();
    NativeAdHolder.adView = adView;
  }
  
  public void onError(Ad ad, AdError error)
  {
    Log.d("test", "admob cache facebook ad error");
    NativeAdHolder.adLoader.loadAd(new AdRequest.Builder().build());
  }
}
