package com.braleria.freemusic.player;

class PlayerStateTask implements Runnable {

    final PlayerFragment player;

    PlayerStateTask(PlayerFragment player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.updateCover();
    }
}
