/*
 * Click handler for a search row's add-to-playlist button that opens the add-to-playlist screen.
 * It sends the track's id and title as extras, plus the track itself in a one-element parcelable
 * list, and starts the activity through the adapter's context.
 */
package com.braleria.freemusic.main.search;

import android.content.Intent;
import android.view.View;

import com.braleria.freemusic.persistence.Track;

import java.util.ArrayList;

class AddToPlaylistListener implements View.OnClickListener {
	final TrackAdapter adapter;
	final int position;

	AddToPlaylistListener(TrackAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(
				"AddToPlaylistActivity.ADD_TO_PLAYLIST");
		// Search results are not stored, so the track itself goes, as from the hot list.
		ArrayList<Track> selectedTrackList = new ArrayList<Track>(1);
		// The track is looked up by the stored position at click time, so it is whichever track
		// the adapter holds at that index then.
		selectedTrackList.add(adapter.tracks.get(position));
		intent.putExtra("trackId", adapter.tracks.get(position).id);
		intent.putExtra("trackTitle",
				adapter.tracks.get(position).title);
		intent.putParcelableArrayListExtra("selectedTrackList",
				selectedTrackList);
		adapter.context.startActivity(intent);
	}
}
