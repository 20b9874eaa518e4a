/*
 * Process-wide singleton over the default SharedPreferences that stores the charging and
 * ad-preload flags and their timestamps. getInstance builds it once, with the first Context it is
 * given. The static prefs field is set only in the constructor, and every accessor falls back to a
 * default when prefs is null. Setters write with commit, which blocks until the write finishes.
 */
package net.prirovik.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AdPreferences {
	private static AdPreferences instance;
	private static SharedPreferences prefs;

	public static AdPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AdPreferences(context);
		}

		return instance;
	}

	private AdPreferences(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Always returns 0, never the stored time.
	 */
	public long setLastSpeedChargingTime(long time) {
		if (prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putLong("lastSpeedChargingTime", time).commit();
		}

		return 0;
	}

	public boolean isSpeedCharging() {

		// Speed charging counts as on when the key was never written and when prefs is null.
		return prefs != null ? prefs.getBoolean("speedCharging", true) : true;
	}

	public boolean setSpeedCharging(boolean isSpeedCharging) {
		return prefs != null ? prefs.edit()
				.putBoolean("speedCharging", isSpeedCharging).commit() : false;
	}

	public long setLastPreloadAdTime(long time) {
		if (prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putLong("lastPreloadAdTime", time).commit();
		}

		return 0;
	}

	public boolean isPowerConnected() {
		// The fallbacks differ here: the result is false when the key is unset but true when prefs
		// is null.
		return prefs != null ? prefs.getBoolean("powerConnected", false)
				: true;
	}

	public boolean setPowerConnected(boolean isPowerConnected) {
		return prefs != null ? prefs.edit()
				.putBoolean("powerConnected", isPowerConnected).commit()
				: false;
	}
	
	public long getLastSpeedChargingTime() {
		return prefs != null ? prefs.getLong("lastSpeedChargingTime", 0)
				: 0;
	}
	
	public long getLastPreloadAdTime() {
		return prefs != null ? prefs.getLong("lastPreloadAdTime", 0)
				: 0;
	}
	
	public boolean isLsPolicyEnabled() {
		// Same split as isPowerConnected: false for an unset key, true when prefs is null.
		return prefs != null ? prefs.getBoolean("lsPolicy", false)
				: true;
	}
	
}
