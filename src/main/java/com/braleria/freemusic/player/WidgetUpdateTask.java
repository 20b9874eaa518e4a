/*
 * Loads the current track's artwork through the service's cover loader, then redraws the
 * home-screen widget with the service's track, loading state and playing state.
 */
package com.braleria.freemusic.player;

import android.appwidget.AppWidgetManager;

class WidgetUpdateTask implements Runnable {
    final PlaybackService service;
    final AppWidgetManager appWidgetManager;


    WidgetUpdateTask(PlaybackService service, AppWidgetManager appWidgetManager) {
        this.service = service;
        this.appWidgetManager = appWidgetManager;
    }

    @Override
    public void run() {
        // service.currentTrack must be non-null when this runs.
        service.coverLoader.loadBitmap(service.currentTrack.artwork);
        PlayerWidget4x1.updateWidget(service, appWidgetManager, service.currentTrack, service.isLoading(), service.isPlaying());
    }
}
