/*
 * Confirms the add-track screen: it writes the selected ids into the current playlist through the
 * library store, then returns RESULT_OK with an intentName extra and closes the activity.
 */
package com.braleria.freemusic.main.playlists;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class AddTrackClickListener implements View.OnClickListener {

    final PlaylistAddTrackActivity activity;

    AddTrackClickListener(PlaylistAddTrackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        activity.libraryStore.addTracksToPlaylist(activity.selectedIds, activity.playlistId);
        bundle.putString("intentName", "PlaylistAddTrackActivity.ADD_TRACK");

        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        // The result is set before finish so the calling screen receives it.
        activity.setResult(Activity.RESULT_OK, mIntent);

        activity.finish();
    }
}
