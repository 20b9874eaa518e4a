package com.braleria.freemusic.main.playlists;

import android.os.Message;

/**
 * Fills all three track lists first and only then sends message 1, so the handler never sees a
 * partly loaded set of lists.
 */
class PlaylistLoaderRunnable implements Runnable {

    final PlaylistAddTrackActivity activity;

    PlaylistLoaderRunnable(PlaylistAddTrackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recentTracks = activity.playStateStore.getRecentTracks();
        // sortOrder 0 and 1 sort favourites by date, and 2 and 3 by name; 0 and 3 pass true (newest
        // first, Z to A), which TrackListHandler shows with the down icons. Any other value leaves
        // favoriteTracks unchanged.
        switch (activity.sortOrder) {
            case 0:
                activity.favoriteTracks = activity.playStateStore.getFavoritesByDate(true);
                break;
            case 1:
                activity.favoriteTracks = activity.playStateStore.getFavoritesByDate(false);
                break;
            case 2:
                activity.favoriteTracks = activity.playStateStore.getFavoritesByName(false);
                break;
            case 3:
                activity.favoriteTracks = activity.playStateStore.getFavoritesByName(true);
                break;
        }
        activity.localTracks = activity.trackLoader.getLocalTracks(false);

        Message message = new Message();
        message.what = 1;
        activity.handler.sendMessage(message);
    }
}
