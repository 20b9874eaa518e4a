package com.braleria.common.ads;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.braleria.freemusic.R;

final class NativeAdHolder
{
  static SharedPreferences preferences;
  static View adView;
  static AdLoader adLoader;
  
  static void bindAppInstallAd(NativeAppInstallAd paramNativeAppInstallAd, NativeAppInstallAdView paramNativeAppInstallAdView)
  {
    paramNativeAppInstallAdView.setNativeAd(paramNativeAppInstallAd);
  }
  
  static void bindContentAd(NativeContentAd paramNativeContentAd, NativeContentAdView paramNativeContentAdView)
  {
    paramNativeContentAdView.setNativeAd(paramNativeContentAd);
  }
  
  static void bindFacebookAd(NativeAd paramNativeAd, View paramView)
  {
    ((TextView)paramView.findViewById(R.id.nativeAdTitle)).setText(paramNativeAd.getAdTitle());
    ((TextView)paramView.findViewById(R.id.nativeAdCallToAction)).setText(paramNativeAd.getAdCallToAction());
    paramNativeAd.registerViewForInteraction(paramView);
  }
}
