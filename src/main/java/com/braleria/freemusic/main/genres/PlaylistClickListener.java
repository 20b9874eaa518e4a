/*
 * Opens the add-to-playlist screen for one row when its playlist button is tapped. It passes the
 * track's id, its title and a one-item parcelable list holding the track. The row position is
 * fixed when the listener is created and is read against the adapter's current full list.
 */
package com.braleria.freemusic.main.genres;

import android.content.Intent;
import android.view.View;

import com.braleria.freemusic.persistence.Track;

import java.util.ArrayList;

class PlaylistClickListener implements View.OnClickListener {
    final TrackAdapter adapter;
    final int position;

    PlaylistClickListener(TrackAdapter trackAdapter, int position) {
        this.adapter= trackAdapter;

        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The intent is started by action string, so the target is whichever activity declares
        // this action.
        Intent addToPlaylistIntent = new Intent("AddToPlaylistActivity.ADD_TO_PLAYLIST");
        ArrayList<Track> list = new ArrayList<Track>(1);
        list.add(this.adapter.tracks.get(this.position));
        addToPlaylistIntent.putExtra("trackId", this.adapter.tracks.get(this.position).id);
        addToPlaylistIntent.putExtra("trackTitle", this.adapter.tracks.get(this.position).title);
        addToPlaylistIntent.putParcelableArrayListExtra("selectedTrackList", list);
        this.adapter.context.startActivity(addToPlaylistIntent);
    }
}
