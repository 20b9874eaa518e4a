/*
 * Binds native ads to their views. The two AdMob formats are handed to their matching ad views,
 * and a com.facebook.ads NativeAd has its title and call to action filled in here. The static
 * fields hold ad state shared by the app.
 */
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
  
  static void bindAppInstallAd(NativeAppInstallAd ad, NativeAppInstallAdView view)
  {
    view.setNativeAd(ad);
  }
  
  static void bindContentAd(NativeContentAd ad, NativeContentAdView view)
  {
    view.setNativeAd(ad);
  }
  
  static void bindFacebookAd(NativeAd ad, View view)
  {
    ((TextView)view.findViewById(R.id.nativeAdTitle)).setText(ad.getAdTitle());
    ((TextView)view.findViewById(R.id.nativeAdCallToAction)).setText(ad.getAdCallToAction());
    // Registering the whole view makes it respond as the ad; the view must contain both text
    // views, or findViewById returns null.
    ad.registerViewForInteraction(view);
  }
}
