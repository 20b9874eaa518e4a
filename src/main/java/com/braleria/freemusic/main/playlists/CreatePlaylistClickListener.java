/*
 * Handles the dialog's Create button: it reads the typed name, stores it as a new playlist, then
 * reloads the list fragment's adapter from the store so the new row appears.
 */
package com.braleria.freemusic.main.playlists;

import android.content.DialogInterface;
import android.widget.EditText;

import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.persistence.Playlist;

import java.util.ArrayList;
import java.util.List;

class CreatePlaylistClickListener implements DialogInterface.OnClickListener{
	final AddPlaylistClickListener parent;
	final EditText input;
	
	CreatePlaylistClickListener(AddPlaylistClickListener parent,
			EditText input){
		this.parent = parent;
		this.input = input;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String inputStr = this.input.getText().toString();
		// Blank or whitespace-only names create nothing; a name such as "  Rock " passes the check
		// and is stored untrimmed.
		if (inputStr == null || "".equals(inputStr.trim())){
			return;
		}
		
		// Build a new playlist and persist it
		Playlist pl = new Playlist(null, inputStr, "0", null);
		List<Playlist> pls = new ArrayList<Playlist>();
		pls.add(pl);
		
		MainActivity.playlistStore.addPlaylists(pls);
		
		// Refresh list
		this.parent.fragment.adapter.setPlaylists(MainActivity.playlistStore.getPlaylists());
		// The adapter is given the store's full list again rather than having pl appended, so its
		// rows match what the store now holds.
		this.parent.fragment.adapter.notifyDataSetChanged();
	}
}
