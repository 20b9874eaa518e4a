/*
 * Flips the favourites sort order between 2 and 3; any other value, such as 0 or 1, becomes 2,
 * before loadPlaylistTracks is called.
 */
package com.braleria.freemusic.main.playlists;

import android.view.View;

class ToggleSortKeyClickListener implements View.OnClickListener {

    final PlaylistAddTrackActivity activity;

    ToggleSortKeyClickListener(PlaylistAddTrackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.sortOrder == 2) {
            activity.sortOrder = 3;
        } else {
            activity.sortOrder = 2;
        }
        activity.loadPlaylistTracks();
    }
}
