/*
 * Loads the current track's artwork through the service's cover loader, then promotes the service
 * to the foreground with notification id 101 built for that track; service.currentTrack must be
 * set before this runs.
 */
package com.braleria.freemusic.player;

class ForegroundStartTask implements Runnable {

    final PlaybackService service;


    ForegroundStartTask(PlaybackService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.coverLoader.loadBitmap(service.currentTrack.artwork);
        service.startForeground(101, service.buildNotification(service.currentTrack));
    }
}
