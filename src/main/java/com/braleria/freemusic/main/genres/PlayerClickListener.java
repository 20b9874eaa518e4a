/*
 * Switches to the player page when the player button is tapped. The fragment's activity must be a
 * MainActivity.
 */
package com.braleria.freemusic.main.genres;

import android.view.View;

import com.braleria.freemusic.MainActivity;

class PlayerClickListener implements View.OnClickListener {
    final GenresFragment fragment;

    PlayerClickListener(GenresFragment genresFragment) {
        this.fragment = genresFragment;
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) this.fragment.getActivity()).showPlayerPage();
    }
}
