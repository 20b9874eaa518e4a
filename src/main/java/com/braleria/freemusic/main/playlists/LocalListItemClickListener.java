/*
 * Toggles the tapped row of the local list in or out of that adapter's selection; the adapter then
 * posts its own refresh to the UI thread.
 */
package com.braleria.freemusic.main.playlists;

import android.view.View;
import android.widget.AdapterView;

class LocalListItemClickListener implements AdapterView.OnItemClickListener {

    final PlaylistAddTrackActivity activity;

    LocalListItemClickListener(PlaylistAddTrackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.localAdapter.toggleSelection(position);
    }
}
