/*
 * Wires previous, play/pause and next to onClick, which sends each action to PlaybackService by
 * explicit intent. The screen redraws from the service's getters through refresh. refresh runs
 * once in onCreate and again from StateChangeReceiver, which stays registered from onCreate to
 * onDestroy.
 */
package com.braleria.freemusic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.braleria.freemusic.player.PlaybackService;

/**
 * The player shown over the lock screen. Its buttons send the notification's service actions, and
 * it redraws on every "music.play.state.change" broadcast.
 */
public class LockScreenPlayingActivity extends Activity implements View.OnClickListener {
	ImageView coverView;
	TextView titleView;
	TextView artistView;
	ImageButton playPauseButton;

	private BroadcastReceiver stateReceiver = new StateChangeReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the content view, so the window can show above the keyguard.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.activity_lock_screen_playing);

		coverView = (ImageView) findViewById(R.id.track_image);
		titleView = (TextView) findViewById(R.id.track_title);
		artistView = (TextView) findViewById(R.id.track_username);
		playPauseButton = (ImageButton) findViewById(R.id.play_pause);
		findViewById(R.id.previous).setOnClickListener(this);
		playPauseButton.setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);

		// Registered in onCreate and unregistered in onDestroy; unregistering a receiver that was
		// never registered throws, so the two calls must stay paired.
		registerReceiver(stateReceiver, new IntentFilter("music.play.state.change"));
		refresh();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(stateReceiver);
		super.onDestroy();
	}

	/**
	 * Shows the service's current track; the fallback cover stands in while none is cached.
	 */
	void refresh() {
		// getInstance would start the service and wait on this thread, so it is asked only while
		// the service runs.
		if (!PlaybackService.isRunning()) {
			return;
		}

		PlaybackService service = PlaybackService.getInstance(this);
		Bitmap bitmap = service.getCurrentCover();
		// With no cached cover the service returns null, so the fallback is shown instead of the
		// previous bitmap.
		if (bitmap == null) {
			coverView.setImageResource(R.drawable.ic_fallback_cover);
		} else {
			coverView.setImageBitmap(bitmap);
		}
		titleView.setText(service.getCurrentTitle());
		artistView.setText(service.getCurrentArtist());

		// Playing is checked before loading, so a track that reports both shows the pause icon.
		if (service.isPlaying()) {
			playPauseButton.setImageResource(R.mipmap.player_button_pause);
		} else if (service.isLoading()) {
			playPauseButton.setImageResource(R.mipmap.player_button_hightlight);
		} else {
			playPauseButton.setImageResource(R.mipmap.player_button_play);
		}
	}

	@Override
	public void onClick(View view) {
		String action;
		switch (view.getId()) {
		case R.id.previous:
			action = "com.braleria.freemusic.player.action.PREVIOUS_TRACK";
			break;
		case R.id.next:
			action = "com.braleria.freemusic.player.action.NEXT_TRACK";
			break;
		// The play/pause button lands here, as does any other view id that reaches this listener.
		default:
			action = "com.braleria.freemusic.player.action.TOGGLE_PLAYBACK";
			break;
		}

		Intent intent = new Intent(action);
		// The explicit component makes startService deliver the action only to PlaybackService,
		// through its onStartCommand.
		intent.setComponent(new ComponentName(this, PlaybackService.class));
		startService(intent);
	}

	private class StateChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	}
}
