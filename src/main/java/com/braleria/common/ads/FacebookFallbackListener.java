/*
 * Listens to a Google request that caches an app-install ad. When that load fails, it starts a
 * Facebook NativeAd load whose FacebookNativeAdListener keeps this listener to reach the activity.
 */
package com.braleria.common.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;

final class FacebookFallbackListener
  extends AdListener
{
  final Activity activity;
  
  FacebookFallbackListener(Activity activity)
  {
    this.activity = activity;
  }
  
  public void onAdFailedToLoad(int errorCode)
  {
    Log.d("test", "admob cache app install ad error");
    NativeAd ad = new NativeAd(this.activity, "YOUR_FACEBOOK_PLACEMENT_ID");
    // The new listener gets this object rather than the activity, and reads the activity through
    // its field.
    ad.setAdListener(new FacebookNativeAdListener(this));
    try
    {
      ad.loadAd();
      return;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  public void onAdOpened()
  {
    this.activity.sendBroadcast(new Intent("Action_Ad_Clicked"));
    Log.d("test", "admob cache app install ad opened");
  }
}
