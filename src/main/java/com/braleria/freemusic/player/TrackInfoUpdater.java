/*
 * Fills the player's text views from the service's playlist at the current index, including an
 * index/size page label. When there is no playlist or the index is past its end, it clears the
 * views and shows an error toast.
 */
package com.braleria.freemusic.player;

import android.text.format.DateUtils;

import com.braleria.common.ads.ToastUtils;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Track;

class TrackInfoUpdater implements Runnable {
    final PlayerFragment fragment;


    TrackInfoUpdater(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // An index past the end, such as 5 on a 5-track list, clears the views and shows the
        // toast; an index of -1 passes this check and is handled below.
        if (PlaybackService.instance.playlist == null || PlaybackService.instance.currentTrackIndex > PlaybackService.instance.playlist.size() - 1) {
            fragment.trackTitleView.setText(null);
            fragment.trackUsernameView.setText(null);
            fragment.permalinkView.setText(null);
            fragment.currentDurationView.setText(DateUtils.formatElapsedTime(0));
            fragment.totalDurationView.setText(DateUtils.formatElapsedTime(0));
            fragment.pageInfoView.setText(null);
            ToastUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.error_no_track_player));
        } else {
            // With index -1, every view keeps its previous text.
            if (PlaybackService.instance.currentTrackIndex != -1) {
                final Track track = PlaybackService.instance.playlist.get(PlaybackService.instance.currentTrackIndex);
                fragment.trackTitleView.setText(track.title);
                fragment.trackUsernameView.setText(track.username);
                fragment.permalinkView.setText(track.permalinkUrl);
                fragment.totalDurationView.setText(DateUtils.formatElapsedTime(fragment.timeBuilder, track.duration / 1000L));
                // The label is one-based: index 0 in a 12-track list reads 1/12.
                fragment.pageInfoView.setText((PlaybackService.instance.currentTrackIndex + 1) + "/" + PlaybackService.instance.playlist.size());
            }
        }
    }
}
