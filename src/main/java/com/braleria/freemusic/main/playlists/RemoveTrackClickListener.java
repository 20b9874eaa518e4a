/*
 * Binds a row's remove button to that row's position and passes the position to the swipe list's b
 * method on each tap.
 */
package com.braleria.freemusic.main.playlists;

import android.view.View;

class RemoveTrackClickListener implements View.OnClickListener {

    final PlaylistDetailAdapter adapter;
    final int position;

    RemoveTrackClickListener(PlaylistDetailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.swipeListView.b(position);
    }
}
