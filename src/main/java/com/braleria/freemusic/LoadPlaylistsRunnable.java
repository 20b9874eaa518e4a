/*
 * Reads all playlists from the DAO into the activity, then sends message code 1 so
 * AddToPlaylistHandler hands them to the adapter.
 */
package com.braleria.freemusic;

import android.os.Message;

class LoadPlaylistsRunnable implements Runnable {
	final AddToPlaylistActivity activity;

	LoadPlaylistsRunnable(AddToPlaylistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.playlists = activity.playlistDao.getPlaylists();
		Message msg = new Message();
		msg.what = 1;
		activity.handler.sendMessage(msg);
	}
}
