/*
 * Turns hardware media-button key events into start commands for PlaybackService. The static
 * register and unregister pair asks AudioManager to route media buttons to this receiver.
 * onReceive takes the KeyEvent out of each ACTION_MEDIA_BUTTON broadcast and passes it to
 * handleKeyEvent. handleKeyEvent picks an action string only on key-down and starts the service
 * with it. A static timestamp shared across calls makes two quick play/pause presses skip a track
 * instead of toggling.
 */
package com.braleria.freemusic.player;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;

public class MediaButtonReceiver extends BroadcastReceiver {
	/**
	 * Uptime in ms of the last play/pause or headset-hook key-down. It is zero until the first
	 * press, so that press toggles whenever uptime is at least 600 ms.
	 */
	private static long lastMediaButtonTime = 0;

	public static void register(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.registerMediaButtonEventReceiver(new ComponentName(context.getPackageName(), MediaButtonReceiver.class.getName()));
	}
	
	/**
	 * Returns true for every recognized media key, including key-up events that start nothing, so
	 * both halves of a press are consumed. It returns false for a null event or an unrelated key,
	 * which leaves the broadcast to other receivers.
	 */
	public static boolean handleKeyEvent(Context context, KeyEvent keyEvent) {
		if (keyEvent == null) {
			return false;
		}
		
		String action;
		int keyCode = keyEvent.getKeyCode();
		int eventAction = keyEvent.getAction();
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
			if (eventAction != KeyEvent.ACTION_DOWN) {
				action = null;
				break;
			}
			
			// a second press within 600 ms skips to the next track
			long time = SystemClock.uptimeMillis();
			// Example: presses at 10000 and 10400 ms are 400 ms apart, so the second becomes
			// NEXT_TRACK. The timestamp is updated either way, so a third press at 10900 also
			// skips.
			if (time - lastMediaButtonTime < 600) {
				action = "com.braleria.freemusic.player.action.NEXT_TRACK";
			} else {
				action = "com.braleria.freemusic.player.action.TOGGLE_PLAYBACK";
			}
			lastMediaButtonTime = time;
			
			break;
		}
			
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			action = eventAction == KeyEvent.ACTION_DOWN ? "com.braleria.freemusic.player.action.PREVIOUS_TRACK" : null;
			break;
			
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			action = eventAction == KeyEvent.ACTION_DOWN ? "com.braleria.freemusic.player.action.NEXT_TRACK" : null;
			break;
			
		// Dedicated play and pause keys both send the toggle action, so a play key pressed during
		// playback pauses it.
		case KeyEvent.KEYCODE_MEDIA_PLAY:
			action = eventAction == KeyEvent.ACTION_DOWN ? "com.braleria.freemusic.player.action.TOGGLE_PLAYBACK" : null;
			break;
			
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			action = eventAction == KeyEvent.ACTION_DOWN ? "com.braleria.freemusic.player.action.TOGGLE_PLAYBACK" : null;
			break;
			
		default:
			return false;
		}
		
		if (action != null) {
			Intent intent = new Intent(context, PlaybackService.class);
			intent.setAction(action);
			intent.setPackage(context.getPackageName());
			// The service receives this action in onStartCommand, which dispatches on the action
			// string.
			context.getApplicationContext().startService(intent);
		}
		
		return true;
	}

	public static void unregister(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.unregisterMediaButtonEventReceiver(new ComponentName(context.getPackageName(), MediaButtonReceiver.class.getName()));
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			return;
		}
		
		KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// Only an ordered broadcast can be aborted; aborting keeps lower-priority receivers from
		// acting on a key this method already handled.
		if (handleKeyEvent(context, keyEvent) && isOrderedBroadcast()) {
			abortBroadcast();
		} 
	}
}
