/*
 * Handles taps on the player's track list: it selects the tapped position in the playback service,
 * shows that track in the fragment, then asks the service to shift to it.
 */
package com.braleria.freemusic.player;

import android.view.View;
import android.widget.AdapterView;

import com.braleria.freemusic.persistence.Track;

class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
    final PlayerFragment fragment;


    PlaylistItemClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // The row position is used directly as the playlist index, so the adapter's rows must
        // follow the playlist order.
        Track track = PlaybackService.instance.selectTrack(position);
        fragment.updateTrack(track);
        PlaybackService.instance.performAction(PlayAction.ShiftToTrack);
    }
}
