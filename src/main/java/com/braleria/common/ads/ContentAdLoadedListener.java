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
  
  ContentAdLoadedListener(Activity paramActivity, ViewGroup paramViewGroup)
  {
    this.activity = paramActivity;
    this.container = paramViewGroup;
  }
  
  public void onContentAdLoaded(NativeContentAd paramNativeContentAd)
  {
    try
    {
      NativeContentAdView adView = (NativeContentAdView)this.activity.getLayoutInflater().inflate(R.layout.ad_content, null);
      NativeAdHolder.bindContentAd(paramNativeContentAd, adView);
      this.container.removeAllViews();
      this.container.addView(adView);
      return;
    }
    catch (Exception ex) {}
  }
}
