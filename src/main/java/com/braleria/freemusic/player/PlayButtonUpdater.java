/*
 * Sets the play/pause button image on the UI thread from the service state: the pause icon while
 * playing, a highlight icon while loading, and the play icon otherwise.
 */
package com.braleria.freemusic.player;

import com.braleria.freemusic.R;

class PlayButtonUpdater implements Runnable {
    final PlayerFragment fragment;


    PlayButtonUpdater(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Playing is checked first, so a service that reports both playing and loading shows the
        // pause icon.
        if (PlaybackService.instance.isPlaying()) {
            fragment.playPauseButton.setImageResource(R.mipmap.player_button_pause);

        } else if (PlaybackService.instance.isLoading()) {
            fragment.playPauseButton.setImageResource(R.mipmap.player_button_hightlight);
        } else {
            fragment.playPauseButton.setImageResource(R.mipmap.player_button_play);

        }
    }
}
