package com.braleria.freemusic.main.search;

import android.view.View;

import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.persistence.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * Attached to each row's favorite button. A click animates from the button's screen position and
 * adds this single track to the favourites.
 */
class FavoriteClickListener implements View.OnClickListener {
	final TrackAdapter adapter;
	final MainActivity activity;
	final Track track;

	FavoriteClickListener(TrackAdapter adapter, MainActivity activity, Track track) {
		this.adapter = adapter;
		this.activity = activity;
		this.track = track;
	}

	@Override
	public void onClick(View v) {
		int[] viewCoords = new int[2];
		v.getLocationOnScreen(viewCoords);
		activity.animateFavoriteFlight(viewCoords);
		List<Track> favorites = new ArrayList<Track>();
		favorites.add(track);
		MainActivity.playStateStore.addFavorites(favorites);
	}
}
