/*
 * Handles a tap on a row's favorite button. It starts the activity's flight animation from the
 * button's screen position, then adds that row's track to the shared favorites store as a one-item
 * list.
 */
package com.braleria.freemusic.main.genres;

import android.view.View;

import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.persistence.Track;

import java.util.ArrayList;
import java.util.List;

class FavoriteClickListener implements View.OnClickListener {
    final TrackAdapter adapter;
    final MainActivity activity;
    final Track track;

    FavoriteClickListener(TrackAdapter adapter, MainActivity mainActivity, Track track) {
        this.adapter = adapter;

        this.activity = mainActivity;
        this.track = track;
    }

    @Override
    public void onClick(View v) {
        // Filled by getLocationOnScreen with the tapped button's x and y, which is where the
        // animation starts.
        int[] listPosition = new int[2];

        v.getLocationOnScreen(listPosition);

        this.activity.animateFavoriteFlight(listPosition);
        List<Track> items = new ArrayList<Track>();
        items.add(this.track);
        MainActivity.playStateStore.addFavorites(items);
    }
}
