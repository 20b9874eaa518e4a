/*
 * Opens the lock screen settings through LockScreenManager when the settings button is tapped.
 */
package com.braleria.freemusic.main.genres;

import android.view.View;

import net.prirovik.lockscreen.LockScreenManager;

class SettingClickListener implements View.OnClickListener {
    final GenresFragment fragment;

    SettingClickListener(GenresFragment genresFragment) {
        this.fragment = genresFragment;
    }

    @Override
    public void onClick(View v) {
        LockScreenManager.openSettings(this.fragment.getActivity());
    }
}
