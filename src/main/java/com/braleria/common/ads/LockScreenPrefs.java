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
  
  public static final LockScreenPrefs getInstance(Context paramContext)
  {
    if (instance == null) {
      instance = new LockScreenPrefs(paramContext.getApplicationContext());
    }
    return instance;
  }
  
  public void setLockScreenPlayingEnabled(boolean paramBoolean)
  {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean("lock_screen_playing_enabled", paramBoolean);
    editor.apply();
  }
  
  public boolean isLockScreenPlayingEnabled()
  {
    return preferences.getBoolean("lock_screen_playing_enabled", false);
  }
  
  public void setLockScreenTip(boolean paramBoolean)
  {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean("lock_screen_tip", paramBoolean);
    editor.apply();
  }
  
  public boolean isLockScreenTip()
  {
    return preferences.getBoolean("lock_screen_tip", false);
  }
}
