/*
 * Flips the favourites sort order between 0 and 1; any other value, such as 2 or 3, becomes 0.
 * PlaylistLoaderRunnable reads sortOrder when it fetches the favourites.
 */
package com.braleria.freemusic.main.playlists;

import android.view.View;

class ToggleSortDirectionClickListener implements View.OnClickListener {

    final PlaylistAddTrackActivity activity;

    ToggleSortDirectionClickListener(PlaylistAddTrackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.sortOrder == 0) {
            activity.sortOrder = 1;
        } else {
            activity.sortOrder = 0;
        }
        activity.loadPlaylistTracks();
    }
}
