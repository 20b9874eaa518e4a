package com.braleria.freemusic;

import android.os.Handler;
import android.os.Message;

import com.braleria.freemusic.player.PlaybackService;

/**
 * Redraws the player page's play button and progress from the service's current state.
 */
class UiHandler extends Handler {
	final MainActivity activity;

	UiHandler(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The player page registers itself as the service's controller only once it has been shown.
		if (PlaybackService.instance != null && PlaybackService.playerController != null) {
			PlaybackService.playerController.updatePlayButton();
			PlaybackService.playerController.updateProgress();
		}
	}
}
