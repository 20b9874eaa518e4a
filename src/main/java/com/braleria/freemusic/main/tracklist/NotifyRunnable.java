/*
 * Redraws FavoritesAdapter's rows. toggleSelection posts this to the UI thread.
 */
package com.braleria.freemusic.main.tracklist;

class NotifyRunnable implements Runnable {
	final FavoritesAdapter adapter;
	
	NotifyRunnable(FavoritesAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		this.adapter.notifyDataSetChanged();
	}
}
