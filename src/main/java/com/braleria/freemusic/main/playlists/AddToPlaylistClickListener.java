/*
 * Handles a tap on a row's add button in the playlist detail list: it passes the row's position to
 * the swipe list's a method, then starts the add-to-playlist screen by its action string, sending
 * that row's track id, its title and a one-element id list.
 */
package com.braleria.freemusic.main.playlists;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class AddToPlaylistClickListener implements View.OnClickListener {

    final PlaylistDetailAdapter adapter;
    final int position;

    AddToPlaylistClickListener(PlaylistDetailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.swipeListView.a(position);

        Intent addToPlaylistIntent = new Intent(
                "AddToPlaylistActivity.ADD_TO_PLAYLIST");
        // Capacity 1 because the list only ever holds this row's single track id.
        ArrayList<String> selectedIdsList = new ArrayList<String>(1);
        selectedIdsList.add(adapter.tracks.get(position).id);
        addToPlaylistIntent.putExtra("trackId", adapter.tracks.get(position).id);
        addToPlaylistIntent.putExtra("trackTitle", adapter.tracks.get(position).title);
        addToPlaylistIntent.putStringArrayListExtra("selectedTrackIdList", selectedIdsList);
        adapter.context.startActivity(addToPlaylistIntent);
    }
}
