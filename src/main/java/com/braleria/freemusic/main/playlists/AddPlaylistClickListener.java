/*
 * Opens a "New Playlist" dialog with a text field when the add menu is tapped; Create hands that
 * field to CreatePlaylistClickListener and Cancel just closes the dialog.
 */
package com.braleria.freemusic.main.playlists;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class AddPlaylistClickListener implements View.OnClickListener{
	final PlaylistListFragment fragment;
	
	AddPlaylistClickListener(PlaylistListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		final EditText editText = new EditText(this.fragment.getActivity());
		AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
		builder.setTitle("New Playlist")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(editText)
		.setNegativeButton("Cancel", null)
		.setPositiveButton("Create",
				new CreatePlaylistClickListener(this, editText));
		
		// If show throws, the method returns before asking for the soft keyboard, so no keyboard
		// is raised for a field that never appeared.
		try{
			builder.show();
		}catch(Exception e){
			return;
		}
		
		this.fragment.inputMethodManager.showSoftInput(editText, 0);
	}
}
