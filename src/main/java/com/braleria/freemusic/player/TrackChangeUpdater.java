/*
 * Applies a newly selected track to the player's views on the UI thread. It stores the track's
 * duration for the progress math, fills the title, artist and total time, and shows or hides the
 * branding views depending on whether the track id is local. A null track clears the text and sets
 * the duration to 0.
 */
package com.braleria.freemusic.player;

import android.text.format.DateUtils;
import android.view.View;

import com.braleria.freemusic.persistence.Track;

class TrackChangeUpdater implements Runnable {
    final PlayerFragment fragment;
    final Track track;


    TrackChangeUpdater(PlayerFragment fragment, Track track) {
        this.fragment = fragment;
        this.track = track;
    }

    @Override
    public void run() {
        // Set before the view check, so the progress math gets the right duration even before the
        // views exist.
        fragment.trackDuration = track == null ? 0 : track.duration;

        // The text views are null until onCreateView has run.
        if (fragment.trackTitleView != null) {
            if (track == null) {
                fragment.trackTitleView.setText(null);
                fragment.trackUsernameView.setText(null);
                fragment.totalDurationView.setText(DateUtils.formatElapsedTime(0));
            } else {
                fragment.trackTitleView.setText(track.title);
                fragment.trackUsernameView.setText(track.username);
                // Converts milliseconds to seconds for display; for example, 185000 shows as 3:05.
                fragment.totalDurationView.setText(DateUtils.formatElapsedTime(fragment.timeBuilder, track.duration / 1000));
            }
        }

        if (track != null) {
            // Tracks whose id starts with local_ hide both branding views; INVISIBLE keeps their
            // space in the layout.
            if (track.id.startsWith("local_")) {
                fragment.scLogoView.setVisibility(View.INVISIBLE);
                fragment.scTitleView.setVisibility(View.INVISIBLE);
            } else {
                fragment.scLogoView.setVisibility(View.VISIBLE);
                fragment.scTitleView.setVisibility(View.VISIBLE);
            }
        }
    }
}
