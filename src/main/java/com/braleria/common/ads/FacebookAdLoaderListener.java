/*
 * Listens to a Facebook native ad request and renders the result into a container. If that request
 * errors, it falls back to loading the given Google AdLoader. Clicks are broadcast as
 * Action_Ad_Clicked so the rest of the app can react.
 */
package com.braleria.common.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.braleria.freemusic.R;

final class FacebookAdLoaderListener
  implements AdListener
{
  final AdLoader adLoader;
  final Activity activity;
  final ViewGroup container;
  
  FacebookAdLoaderListener(AdLoader adLoader, Activity activity, ViewGroup container)
  {
    this.adLoader = adLoader;
    this.activity = activity;
    this.container = container;
  }
  
  public void onAdClicked(Ad ad)
  {
    Log.d("test", "admob content ad clicked");
    activity.sendBroadcast(new Intent("Action_Ad_Clicked"));
  }
  
  public void onAdLoaded(Ad ad)
  {
    try
    {
      // The Ad is cast to NativeAd; a failed cast, inflate or bind is swallowed before the
      // container changes.
      View adView = LayoutInflater.from(activity).inflate(R.layout.facebook_ad_unit_1, null);
      NativeAdHolder.bindFacebookAd((NativeAd)ad, adView);
      container.removeAllViews();
      container.addView(adView);
      return;
    }
    catch (Exception ex) {}
  }
  
  public void onError(Ad ad, AdError error)
  {
    Log.d("test", "facebook ad error");
    // Any error, whatever its code, falls back to a fresh default AdRequest on the stored
    // AdLoader.
    adLoader.loadAd(new AdRequest.Builder().build());
  }
}
