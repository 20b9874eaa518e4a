package com.braleria.freemusic.main.tracklist;

/**
 * Redraws the adapter; toggleSelection posts it so the refresh runs on the UI thread.
 */
class NotifyRunnable2 implements Runnable {
	
	final TrackAdapter adapter;

	NotifyRunnable2(TrackAdapter trackAdapter) {
		adapter = trackAdapter;
	}

	@Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
