package com.braleria.freemusic.main.playlists;

import android.view.View;

import com.braleria.freemusic.MainActivity;

/**
 * Plays the whole playlist from a random row; index -1 makes playTracks pick it.
 */
class ShuffleClickListener implements View.OnClickListener {
    final PlaylistDetailFragment fragment;

    ShuffleClickListener(PlaylistDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ((MainActivity) fragment.getActivity()).playTracks(fragment.adapter.getTracks(), -1);
    }
}
