/*
 * Refreshes the player's favorites button on the UI thread from the service's current track.
 */
package com.braleria.freemusic.player;

import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Track;

class FavoriteUpdater implements Runnable {
    final PlayerFragment fragment;


    FavoriteUpdater(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Track track = PlaybackService.instance.getCurrentTrack();

        // A track counts as a favorite only when its favoriteTime is non-null; a missing current
        // track is treated as a non-favorite and gets the add icon.
        if (track != null && track.favoriteTime != null) {
            fragment.favoritesButton.setImageDrawable(fragment.getResources().getDrawable(R.mipmap.ic_star));
        } else {
            fragment.favoritesButton.setImageDrawable(fragment.getResources().getDrawable(R.mipmap.player_add_to_favorites));
        }
    }
}
