/*
 * Starts the Umeng analytics agent from any Context, with a fixed app key and the channel
 * "default".
 */
package com.braleria.common.ads;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class SessionTracker
{
  // Starts the analytics whose sessions MobclickAgent.onResume/onPause mark.
  public static void start(Context context)
  {
    MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, "YOUR_UMENG_APP_KEY", "default"));
  }
}
