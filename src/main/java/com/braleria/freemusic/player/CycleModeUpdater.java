/*
 * Picks the cycle-mode button image from the playback service's current cycle mode. It runs as a
 * Runnable that the player fragment posts to the UI thread.
 */
package com.braleria.freemusic.player;

import com.braleria.freemusic.R;

class CycleModeUpdater implements Runnable {
    final PlayerFragment fragment;


    CycleModeUpdater(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Mode 1 shows the repeat icon and mode 2 shows shuffle; any other value, including 0,
        // falls through to the normal icon.
        if (PlaybackService.instance.cycleMode == 1) {
            fragment.cycleModeButton.setImageResource(R.mipmap.player_cycle_repeat);

        } else if (PlaybackService.instance.cycleMode == 2) {
            fragment.cycleModeButton.setImageResource(R.mipmap.player_cycle_shuffle);
        } else {
            fragment.cycleModeButton.setImageResource(R.mipmap.player_cycle_normal);

        }
    }
}
