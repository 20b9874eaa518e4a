/*
 * Receives message code 1 from LoadPlaylistsRunnable and gives the freshly loaded playlists to the
 * adapter, on the thread whose looper this handler was created on.
 */
package com.braleria.freemusic;

import android.os.Handler;
import android.os.Message;

class AddToPlaylistHandler extends Handler {
	final AddToPlaylistActivity activity;

	AddToPlaylistHandler(AddToPlaylistActivity addToPlaylistActivity) {
		super();
		activity = addToPlaylistActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Other message codes are ignored.
		if (msg.what == 1) {
			activity.adapter.setPlaylists(activity.playlists);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
