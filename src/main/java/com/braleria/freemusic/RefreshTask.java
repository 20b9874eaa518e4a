package com.braleria.freemusic;

import java.util.TimerTask;

/**
 * Runs on the timer's thread, so the refresh is handed to the activity's UI handler.
 */
class RefreshTask extends TimerTask {
	final MainActivity activity;

	RefreshTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.uiHandler.sendEmptyMessage(1);
	}
}
