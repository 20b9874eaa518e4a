/*
 * Opens the help screen through HelpLauncher for the fragment's activity when the help button is
 * tapped.
 */
package com.braleria.freemusic.main.genres;

import android.view.View;

import com.braleria.common.ads.HelpLauncher;

class HelpClickListener implements View.OnClickListener {
    final GenresFragment fragment;

    HelpClickListener(GenresFragment genresFragment) {
        this.fragment = genresFragment;
    }

    @Override
    public void onClick(View v) {
        HelpLauncher.show(this.fragment.getActivity());
    }
}
