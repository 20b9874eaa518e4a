/*
 * Adds one row's track to favorites and starts the favorite animation from the clicked button's
 * screen position. The track object is captured at bind time, not looked up by position.
 */
package com.braleria.freemusic.main.recents;

import android.view.View;

import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.persistence.Track;

import java.util.ArrayList;
import java.util.List;

class FavoriteItemClickListener implements View.OnClickListener {
	final RecentsAdapter adapter;
	final MainActivity activity;
	final Track track;
	
	FavoriteItemClickListener(RecentsAdapter adapter, MainActivity activity, Track track) {
		this.adapter = adapter;
		this.activity = activity;
		this.track = track;
	}
	
	@Override
	public void onClick(View v) {
		// getLocationOnScreen fills x and then y into this two-slot array.
		int[] startingLocation = new int[2];
		v.getLocationOnScreen(startingLocation);
		activity.animateFavoriteFlight(startingLocation);
		List<String> tracks = new ArrayList<String>();
		tracks.add(track.id);
		MainActivity.playStateStore.addToFavorites(tracks);
	}
}
