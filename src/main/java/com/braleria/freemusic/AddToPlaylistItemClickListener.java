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
		// selectedTitle receives the playlist id, which the save listener hands to the DAO. A
		// position outside playlists throws.
		activity.selectedTitle = activity.playlists.get(position).id;
	}
}
