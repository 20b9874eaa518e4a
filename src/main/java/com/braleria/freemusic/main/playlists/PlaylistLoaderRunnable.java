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
        activity.recentTracks = activity.playlistStore.getRecentTracks();
        // sortOrder 0 and 1 sort favourites by the primary key, and 2 and 3 by the secondary key.
        // Even values pass true and odd values pass false. Any other value leaves favoriteTracks
        // unchanged.
        switch (activity.sortOrder) {
            case 0:
                activity.favoriteTracks = activity.playlistStore.getFavoritesSortedByPrimaryKey(true);
                break;
            case 1:
                activity.favoriteTracks = activity.playlistStore.getFavoritesSortedByPrimaryKey(false);
                break;
            case 2:
                activity.favoriteTracks = activity.playlistStore.getFavoritesSortedBySecondaryKey(true);
                break;
            case 3:
                activity.favoriteTracks = activity.playlistStore.getFavoritesSortedBySecondaryKey(false);
                break;
        }
        activity.localTracks = activity.trackLoader.loadLocalTracks(false);

        Message message = new Message();
        message.what = 1;
        activity.handler.sendMessage(message);
    }
}
