/*
 * Shows the player page when clicked, through the fragment's activity, which must be a
 * MainActivity for the cast.
 */
package com.braleria.freemusic.main.tracklist;

import android.view.View;

import com.braleria.freemusic.MainActivity;

class DrawerClickListener implements View.OnClickListener {
	
	final FavoritesFragment fragment;

	DrawerClickListener(FavoritesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    public void onClick(View v) {
        ((MainActivity) fragment.getActivity()).showPlayerPage();
    }
}
