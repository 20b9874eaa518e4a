/*
 * Stores two lock-screen flags in the app's default SharedPreferences, reached through a lazily
 * created shared instance; both flags read as false until first written.
 */
package com.braleria.common.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class LockScreenPrefs
{
  private static SharedPreferences preferences;
  private static LockScreenPrefs instance;
  
  public LockScreenPrefs(Context context)
  {
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
  }
  
  /**
   * Built from the application context on the first call; later calls return that instance
   * whatever context they pass.
   */
  public static final LockScreenPrefs getInstance(Context context)
  {
    if (instance == null) {
      instance = new LockScreenPrefs(context.getApplicationContext());
    }
    return instance;
  }
  
  public void setLockScreenPlayingEnabled(boolean enabled)
  {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean("lock_screen_playing_enabled", enabled);
    // apply writes to disk in the background, so the setter returns before the value is persisted,
    // though reads see it at once.
    editor.apply();
  }
  
  public boolean isLockScreenPlayingEnabled()
  {
    return preferences.getBoolean("lock_screen_playing_enabled", false);
  }
  
  public void setLockScreenTip(boolean tip)
  {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean("lock_screen_tip", tip);
    editor.apply();
  }
  
  public boolean isLockScreenTip()
  {
    return preferences.getBoolean("lock_screen_tip", false);
  }
}
