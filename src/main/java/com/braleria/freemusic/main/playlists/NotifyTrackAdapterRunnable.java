/*
 * Posted by TrackListAdapter.toggleSelection through runOnUiThread, so the change notice reaches
 * the list on the UI thread.
 */
package com.braleria.freemusic.main.playlists;

class NotifyTrackAdapterRunnable implements Runnable {

    final TrackListAdapter adapter;

    NotifyTrackAdapterRunnable(TrackListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
