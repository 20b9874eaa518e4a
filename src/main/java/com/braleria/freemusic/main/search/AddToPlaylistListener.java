package com.braleria.freemusic.main.search;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * The position is fixed when the row is bound, so a click reads whatever track sits at that index
 * in the adapter's list at click time.
 */
class AddToPlaylistListener implements View.OnClickListener {
	final TrackAdapter adapter;
	final int position;

	AddToPlaylistListener(TrackAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		// An implicit intent by action string; startActivity throws ActivityNotFoundException if
		// no activity declares this action.
		Intent intent = new Intent(
				"AddToPlaylistActivity.ADD_TO_PLAYLIST");
		ArrayList<String> selectedTrackIdList = new ArrayList<String>(1);
		selectedTrackIdList.add(adapter.tracks.get(position)
				.id);
		intent.putExtra("trackId", adapter.tracks.get(position).id);
		intent.putExtra("trackTitle",
				adapter.tracks.get(position).title);
		intent.putStringArrayListExtra("selectedTrackIdList",
				selectedTrackIdList);
		adapter.context.startActivity(intent);
	}
}
