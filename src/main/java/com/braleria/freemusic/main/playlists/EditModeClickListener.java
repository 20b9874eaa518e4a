/*
 * Toggles edit mode on the playlist detail page: entering shows the tab bar and gives the adapter
 * an empty selection list; leaving sets the selection to null and hides the tab bar.
 */
package com.braleria.freemusic.main.playlists;

import android.view.View;

import java.util.ArrayList;

class EditModeClickListener implements View.OnClickListener {
    final PlaylistDetailFragment fragment;

    EditModeClickListener(PlaylistDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.adapter.isEditMode()) {
            fragment.adapter.setSelectedIds(null);
            fragment.adapter.setEditMode(false);
            fragment.tabBar.setVisibility(View.GONE);
        } else {
            fragment.adapter.setEditMode(true);
            fragment.tabBar.setVisibility(View.VISIBLE);
            fragment.adapter.setSelectedIds(new ArrayList<String>());
        }
        // Marks the data invalid so the list rebuilds its rows, with or without check marks, for
        // the new mode.
        fragment.adapter.notifyDataSetInvalidated();
    }
}
