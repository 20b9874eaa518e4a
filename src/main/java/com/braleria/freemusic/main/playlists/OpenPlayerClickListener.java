/*
 * Opens the player page when the detail page's player button is tapped; the cast means the
 * fragment must be hosted by MainActivity.
 */
package com.braleria.freemusic.main.playlists;

import android.view.View;

import com.braleria.freemusic.MainActivity;

class OpenPlayerClickListener implements View.OnClickListener {
    final PlaylistDetailFragment fragment;

    OpenPlayerClickListener(PlaylistDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ((MainActivity) fragment.getActivity()).showPlayerPage();
    }
}
