/*
 * Switches the add-track screen to the recent tab: resetTabs runs first, then the recent layout is
 * shown, the title is set from the recent string and the tab button gets its on icon.
 */
package com.braleria.freemusic.main.playlists;

import android.view.View;

import com.braleria.freemusic.R;

class RecentTabClickListener implements View.OnClickListener {

    final PlaylistAddTrackActivity activity;

    RecentTabClickListener(PlaylistAddTrackActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        activity.resetTabs();
        activity.recentsLayout.setVisibility(View.VISIBLE);
        activity.titleView.setText(activity.getResources().getString(R.string.pat_recent_title));
        activity.recentsButton.setImageResource(R.mipmap.main_recents_button_on);
    }
}
