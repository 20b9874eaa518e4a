/*
 * Starts the add-to-playlist activity for a single favorites row. It passes the track's id and
 * title, and a one-element id list under selectedTrackIdList.
 */
package com.braleria.freemusic.main.tracklist;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class AddToPlaylistClickListener implements View.OnClickListener {
	final FavoritesAdapter owner;
	final int position;
	
	AddToPlaylistClickListener(FavoritesAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
        // The position is fixed when the row was bound, so the track used is whichever one sits at
        // that index in the adapter's list at click time.
        this.owner.listView.a(position);
        
        Intent intent = new Intent("AddToPlaylistActivity.ADD_TO_PLAYLIST");
        ArrayList<String> tracks = new ArrayList<String>(1);
        tracks.add(this.owner.tracks.get(position).id);
        
        intent.putExtra("trackId", this.owner.tracks.get(position).id);
        intent.putExtra("trackTitle", this.owner.tracks.get(position).title);
        
        intent.putStringArrayListExtra("selectedTrackIdList", tracks);
        this.owner.context.startActivity(intent);
	}
}
