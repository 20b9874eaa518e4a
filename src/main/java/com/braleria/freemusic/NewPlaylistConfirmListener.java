/*
 * Creates a playlist from the typed title and reloads the activity's list. A blank or
 * whitespace-only title adds nothing: "  " trims to empty and the method returns.
 */
package com.braleria.freemusic;

import android.content.DialogInterface;
import android.widget.EditText;

import com.braleria.freemusic.persistence.Playlist;

import java.util.ArrayList;
import java.util.List;

class NewPlaylistConfirmListener implements DialogInterface.OnClickListener {
	final NewPlaylistClickListener outer;
	final EditText text;

	NewPlaylistConfirmListener(NewPlaylistClickListener clickListener, EditText edit) {
		outer = clickListener;
		text = edit;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String title = text.getText().toString();
		if (title == null || "".equals(title.trim())) {
			return;
		}

		// A new playlist starts with the track count "0", and the other two arguments are null.
		Playlist playlist = new Playlist(null, title, "0", null);
		List<Playlist> playlists = new ArrayList<>();
		playlists.add(playlist);

		outer.activity.playlistDao.addPlaylists(playlists);
		outer.activity.restartLoading();
	}
}
