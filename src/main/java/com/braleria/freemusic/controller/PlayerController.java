package com.braleria.freemusic.controller;

import android.media.AudioManager;

import com.braleria.freemusic.MainActivity;

/**
 * Ties the activity to the player: its volume keys act on the stream PlaybackService plays on.
 */
public class PlayerController {
	final MainActivity activity;

	public PlayerController(MainActivity activity) {
		this.activity = activity;
	}

	public void init() {
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
}
