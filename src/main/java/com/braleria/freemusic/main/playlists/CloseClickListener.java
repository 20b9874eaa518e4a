/*
 * Closes the add-track screen by finishing the activity, without writing the selection anywhere
 * and without setting a result.
 */
package com.braleria.freemusic.main.playlists;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final PlaylistAddTrackActivity activity;

    CloseClickListener(PlaylistAddTrackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
