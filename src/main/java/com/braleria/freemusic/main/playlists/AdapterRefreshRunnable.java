/*
 * Runnable that refreshes one playlist adapter; toggleSelection posts it through runOnUiThread.
 */
package com.braleria.freemusic.main.playlists;

class AdapterRefreshRunnable implements Runnable{
	final PlaylistListAdapter adapter;
	
	AdapterRefreshRunnable(PlaylistListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void run(){
		this.adapter.notifyDataSetChanged();
	}
}
