/*
 * Reacts to events of an app-install native ad request: a failed load falls back to loading the
 * stored NativeAd, and an opened ad is announced app-wide as an Action_Ad_Clicked broadcast.
 */
package com.braleria.common.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;

final class AppInstallAdListener
  extends AdListener
{
  final NativeAd nativeAd;
  final Activity activity;
  
  AppInstallAdListener(NativeAd nativeAd, Activity activity)
  {
    this.nativeAd = nativeAd;
    this.activity = activity;
  }
  
  public void onAdFailedToLoad(int errorCode)
  {
    Log.d("test", "admob app install ad failed");
    try
    {
      // Exceptions from the fallback load are only printed, so the failure goes no further.
      nativeAd.loadAd();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void onAdOpened()
  {
    Log.d("test", "admob app install ad opened");
    activity.sendBroadcast(new Intent("Action_Ad_Clicked"));
  }
}
