/*
 * Toggles the favorites between two name orders: it leaves selection mode first through the edit
 * button, then sets sortMode, the name icon and a fresh list from the store, and resets the date
 * icon.
 */
package com.braleria.freemusic.main.tracklist;

import android.view.View;

import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;

class NameSortClickListener implements View.OnClickListener {
	
	final FavoritesFragment fragment;

	NameSortClickListener(FavoritesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.favoritesAdapter.isSelectionMode()) {
			fragment.editButton.performClick();
		}
		// Only mode 2 moves to 3; any other value, such as date order 0 or 1, goes to 2, so the
		// first name click always gives mode 2.
		if (fragment.sortMode == 2) {
			fragment.sortNameButton.setImageResource(R.mipmap.button_order_name_down);
			fragment.sortMode = 3;
			fragment.favoritesAdapter.setTracks(MainActivity.playStateStore.getFavoritesByName(true));
		}
		else {
			fragment.sortNameButton.setImageResource(R.mipmap.button_order_name_up);
			fragment.sortMode = 2;
			fragment.favoritesAdapter.setTracks(MainActivity.playStateStore.getFavoritesByName(false));
		}
		fragment.favoritesAdapter.notifyDataSetChanged();
		fragment.sortDateButton.setImageResource(R.mipmap.button_order_date_default);
	}

}
