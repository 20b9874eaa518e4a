package com.braleria.freemusic.main.tracklist;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens add-to-playlist for one local row. It sends the id both as "trackId" and as a one-element list,
 * plus the title.
 */
class AddLocalToPlaylistClickListener implements View.OnClickListener {
	
	final TrackAdapter adapter;
	/**
	 * The position is fixed when the row is bound, so it indexes the list as it was at that
	 * moment.
	 */
	final int position;

	AddLocalToPlaylistClickListener(TrackAdapter trackAdapter, int position) {
		adapter = trackAdapter;
		this.position = position;
	}

	@Override
    public void onClick(View v) {
        adapter.swipeListView.a(position);
        Intent intent = new Intent("AddToPlaylistActivity.ADD_TO_PLAYLIST");
        List<String> selectedTrackIds = new ArrayList<String>(1);
        selectedTrackIds.add(adapter.tracks.get(position).id);
        intent.putExtra("trackId", adapter.tracks.get(position).id);
        intent.putExtra("trackTitle", adapter.tracks.get(position).title);
        intent.putStringArrayListExtra("selectedTrackIdList", (ArrayList<String>) selectedTrackIds);
        adapter.context.startActivity(intent);
    }
}
