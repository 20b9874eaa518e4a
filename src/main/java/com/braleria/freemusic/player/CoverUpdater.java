/*
 * When run, calls updateCover on the PlayerFragment it was built with.
 */
package com.braleria.freemusic.player;

class CoverUpdater implements Runnable {

    final PlayerFragment player;

    CoverUpdater(PlayerFragment player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.updateCover();
    }
}
