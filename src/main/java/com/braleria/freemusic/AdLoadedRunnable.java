package com.braleria.freemusic;

/**
 * Posted to the UI thread from onAdLoaded, because showPrivacyPolicy touches views.
 */
class AdLoadedRunnable implements Runnable {
	final MainActivity activity;

	AdLoadedRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showPrivacyPolicy();
	}
}
