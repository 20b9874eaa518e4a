/*
 * Wraps notifyDataSetChanged so it can be posted to the UI thread, as toggleSelection does.
 */
package com.braleria.freemusic.main.recents;

class NotifyDataSetChangedRunnable implements Runnable {
	final RecentsAdapter adapter;
	
	NotifyDataSetChangedRunnable(RecentsAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
}
