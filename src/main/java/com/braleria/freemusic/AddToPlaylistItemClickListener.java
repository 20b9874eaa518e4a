package com.braleria.freemusic;

import android.view.View;
import android.widget.AdapterView;

class AddToPlaylistItemClickListener implements AdapterView.OnItemClickListener {
	final AddToPlaylistActivity activity;

	AddToPlaylistItemClickListener(AddToPlaylistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.adapter.selectPlaylist(position);
		// The save listener hands this id to the DAO. A position outside playlists throws.
		activity.selectedPlaylistId = activity.playlists.get(position).id;
	}
}
