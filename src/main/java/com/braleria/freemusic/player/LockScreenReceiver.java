/*
 * Broadcast receiver tied to the playback service that handles two actions. A charging-state
 * action stores its boolean extra as the lock-screen-playing preference. Screen-on launches the
 * lock-screen player activity, but only when the service reports its notification as shown and
 * that preference is enabled.
 */
package com.braleria.freemusic.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braleria.common.ads.LockScreenPrefs;
import com.braleria.freemusic.LockScreenPlayingActivity;

class LockScreenReceiver extends BroadcastReceiver {

    final PlaybackService service;

    LockScreenReceiver(PlaybackService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra uses the same key as the action name; a missing extra reads as false, which
        // turns the preference off.
        if ("LOCK_SERVICE_SPEEDCHARGINGSTATE".equals(intent.getAction())) {
            boolean status = intent.getBooleanExtra("LOCK_SERVICE_SPEEDCHARGINGSTATE", false);
            LockScreenPrefs.getInstance(context).setLockScreenPlayingEnabled(status);
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            // The activity is never launched while the service has no notification showing.
            if (service.notificationShown == false) {
                return;
            }

            if (!LockScreenPrefs.getInstance(context).isLockScreenPlayingEnabled()) {
                return;
            }

            Intent i = new Intent(context, LockScreenPlayingActivity.class);
            // NEW_TASK is required because the activity is started from a receiver's context
            // rather than from an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
