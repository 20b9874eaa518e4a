/*
 * Wraps notifyDataSetChanged in a Runnable so TrackAdapter can post the redraw to the UI thread.
 */
package com.braleria.freemusic.main.tracklist;

class NotifyTrackAdapterRunnable implements Runnable {
	
	final TrackAdapter adapter;

	NotifyTrackAdapterRunnable(TrackAdapter trackAdapter) {
		adapter = trackAdapter;
	}

	@Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
