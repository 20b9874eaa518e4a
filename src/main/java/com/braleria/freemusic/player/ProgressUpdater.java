/*
 * Moves the seek bar and elapsed-time label to the service's position on the UI thread and, while
 * playing, schedules the next refresh through the fragment handler's message 10.
 */
package com.braleria.freemusic.player;

import android.text.format.DateUtils;

class ProgressUpdater implements Runnable {
    final PlayerFragment fragment;

    ProgressUpdater(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int value = PlaybackService.instance != null ? PlaybackService.instance.getPosition() : 0;

        if (!fragment.seekTracking) {
            // Scales position against duration, both in milliseconds, to the range 0..1000; for
            // example, 60000 of 240000 gives 250. This step is skipped while the user drags.
            fragment.seekBar.setProgress(fragment.trackDuration != 0 ? (int) (1000L * value / fragment.trackDuration) : 0);
        }

        fragment.currentDurationView.setText(DateUtils.formatElapsedTime(fragment.timeBuilder, value / 1000));
        // Schedule next update.
        if (PlaybackService.instance != null && PlaybackService.instance.isPlaying()) {
            // Aims just past the next whole second: at 12340 ms, the delay is 1050 - 340 = 710, so
            // the refresh fires near 13050 ms.
            long delay = 1050 - value % 1000;

            // Removing pending messages first keeps a single refresh queued.
            fragment.handler.removeMessages(10);
            fragment.handler.sendEmptyMessageDelayed(10, delay);
        }
    }
}
