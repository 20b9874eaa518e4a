/*
 * Application start-up: sets the token refresh base URL from a string resource before any init
 * step, then runs the init methods in a fixed order.
 */
package com.braleria.freemusic;

import android.support.multidex.MultiDexApplication;

import com.braleria.common.ads.TokenRefresher;
import com.facebook.FacebookSdk;

public class MainApplication extends MultiDexApplication {

	private void initPlaceholder() {
	}

	private void initFacebook() {
		FacebookSdk.sdkInitialize(getApplicationContext());
	}

	private void initSecondary() {
	}

	protected void initCrashReporting() {
		com.a.a.c.g config = new com.a.a.c.g.a_2()
				.a(false)
				.a();
		
		b.a.a.a.d.a(this, new com.a.a.a_2.a_3().a(config).a(), new com.a.a.a_2());
	}

	/**
	 * Crash reporting starts before the Facebook SDK. All of these run once per
	 * process.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so a later TokenRefresher.refresh call, such as the one in MainActivity's
		// CheckTask, uses the configured URL.
		TokenRefresher.baseUrl = getString(R.string.api_base_url);

		initSecondary();
		initCrashReporting();
		initFacebook();
		initPlaceholder();
	}
}
