package com.braleria.freemusic.player;

class AdapterRefreshTask implements Runnable {

    final PlayerFragment player;

    AdapterRefreshTask(PlayerFragment player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.trackListAdapter.setTracks(PlaybackService.instance.playlist);
        player.trackListAdapter.notifyDataSetChanged();
    }
    
}
