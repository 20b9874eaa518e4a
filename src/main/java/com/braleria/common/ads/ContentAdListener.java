/*
 * Reports content native ad events to the rest of the app as broadcasts: a failed load sends
 * Action_Ad_LoadError, and an opened ad sends Action_Ad_Clicked.
 */
package com.braleria.common.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

final class ContentAdListener
  extends AdListener
{
  final Activity activity;
  
  ContentAdListener(Activity activity)
  {
    this.activity = activity;
  }
  
  public void onAdFailedToLoad(int errorCode)
  {
    Log.d("test", "admob content ad failed");
    this.activity.sendBroadcast(new Intent("Action_Ad_LoadError"));
  }
  
  public void onAdOpened()
  {
    Log.d("test", "admob content ad opened");
    this.activity.sendBroadcast(new Intent("Action_Ad_Clicked"));
  }
}
