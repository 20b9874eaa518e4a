/*
 * Repaints the adapter's rows; PlaylistAdapter.selectPlaylist posts it to the UI thread.
 */
package com.braleria.freemusic;

class RefreshPlaylistRunnable implements Runnable {
	final PlaylistAdapter adapter;

	RefreshPlaylistRunnable(PlaylistAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
}
