/*
 * Shows a loaded content native ad. It inflates the content ad layout, lets NativeAdHolder bind
 * the ad's assets into it, then replaces whatever the container held with that view.
 */
package com.braleria.common.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.braleria.freemusic.R;

final class ContentAdLoadedListener
  implements NativeContentAd.OnContentAdLoadedListener
{
  final Activity activity;
  final ViewGroup container;
  
  ContentAdLoadedListener(Activity activity, ViewGroup container)
  {
    this.activity = activity;
    this.container = container;
  }
  
  public void onContentAdLoaded(NativeContentAd ad)
  {
    try
    {
      NativeContentAdView adView = (NativeContentAdView)this.activity.getLayoutInflater().inflate(R.layout.ad_content, null);
      NativeAdHolder.bindContentAd(ad, adView);
      // Any exception from inflating or binding is swallowed before the container is touched, so
      // the old view stays.
      this.container.removeAllViews();
      this.container.addView(adView);
      return;
    }
    catch (Exception ex) {}
  }
}
