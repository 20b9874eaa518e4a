/*
 * Puts a freshly loaded app-install native ad on screen. It inflates the ad layout from the
 * activity, has NativeAdHolder fill it from the ad, and swaps it into the container as its only
 * child.
 */
package com.braleria.common.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.braleria.freemusic.R;

final class AppInstallAdLoadedListener
  implements NativeAppInstallAd.OnAppInstallAdLoadedListener
{
  final Activity activity;
  final ViewGroup container;
  
  AppInstallAdLoadedListener(Activity activity, ViewGroup container)
  {
    this.activity = activity;
    this.container = container;
  }
  
  public void onAppInstallAdLoaded(NativeAppInstallAd ad)
  {
    try
    {
      NativeAppInstallAdView adView = (NativeAppInstallAdView)this.activity.getLayoutInflater().inflate(R.layout.ad_app_install, null);
      NativeAdHolder.bindAppInstallAd(ad, adView);
      // Clearing first keeps a single ad in the container across reloads; an exception while
      // inflating or binding leaves the previous content untouched.
      this.container.removeAllViews();
      this.container.addView(adView);
      return;
    }
    catch (Exception ex) {}
  }
}
