/*
 * Opens the add-to-playlist screen for one row's track. It passes the id and title as single
 * extras, and the id again as a one-element list under the same key the multi-select button uses.
 */
package com.braleria.freemusic.main.recents;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class AddToPlaylistItemClickListener implements View.OnClickListener {
	final RecentsAdapter adapter;
	final int position;
	
	AddToPlaylistItemClickListener(RecentsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		adapter.listView.a(position);
		final Intent intent = new Intent("AddToPlaylistActivity.ADD_TO_PLAYLIST");
		// The position was captured when the row was bound, so it indexes the adapter's current
		// track list at click time.
		final ArrayList<String> trackIds = new ArrayList<String>(1);
		trackIds.add(adapter.tracks.get(position).id);
		intent.putExtra("trackId", 
				adapter.tracks.get(position).id);
		intent.putExtra("trackTitle", 
				adapter.tracks.get(position).title);
		intent.putStringArrayListExtra("selectedTrackIdList", trackIds);
		adapter.context.startActivity(intent);
	}
}
