/*
 * Listener for a row's remove button: it keeps the row position captured when the row was bound
 * and passes that position to the swipe list's b method.
 */
package com.braleria.freemusic.main.playlists;

import android.view.View;

class ItemRemoveClickListener implements View.OnClickListener{
	final PlaylistListAdapter adapter;
	final int position;
	
	ItemRemoveClickListener(PlaylistListAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		this.adapter.swipeListView.b(this.position);
	}
}
