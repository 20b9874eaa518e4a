/*
 * Switches the add-track screen to the favourites tab: resetTabs runs first, then the favourites
 * layout is shown, the title is set from the favourites string and the tab button gets its on
 * icon.
 */
package com.braleria.freemusic.main.playlists;

import android.view.View;

import com.braleria.freemusic.R;

class FavoritesTabClickListener implements View.OnClickListener {

    final PlaylistAddTrackActivity activity;

    FavoritesTabClickListener(PlaylistAddTrackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetTabs();
        activity.favoritesLayout.setVisibility(View.VISIBLE);
        activity.titleView.setText(activity.getResources().getString(
                R.string.pat_favorites_title));
        activity.favoritesButton.setImageResource(R.mipmap.main_favorites_button_on);
    }
}
