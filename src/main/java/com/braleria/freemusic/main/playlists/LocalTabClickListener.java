/*
 * Switches the add-track screen to the local tab: resetTabs runs first, then the local layout is
 * shown, the title is set from the local string and the tab button gets its on icon.
 */
package com.braleria.freemusic.main.playlists;

import android.view.View;

import com.braleria.freemusic.R;

class LocalTabClickListener implements View.OnClickListener {

    final PlaylistAddTrackActivity activity;

    LocalTabClickListener(PlaylistAddTrackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetTabs();
        activity.localLayout.setVisibility(View.VISIBLE);
        activity.titleView.setText(activity.getResources().getString(R.string.pat_local_title));
        activity.localButton.setImageResource(R.mipmap.main_local_button_on);
    }
}
