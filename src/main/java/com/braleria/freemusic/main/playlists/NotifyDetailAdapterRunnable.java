/*
 * Posted by PlaylistDetailAdapter.toggleSelection through runOnUiThread, so the change notice
 * reaches the list on the UI thread.
 */
package com.braleria.freemusic.main.playlists;

class NotifyDetailAdapterRunnable implements Runnable {

    final PlaylistDetailAdapter adapter;

    NotifyDetailAdapterRunnable(PlaylistDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
