/*
 * Toggles the favorites between two date orders: it leaves selection mode first through the edit
 * button, then sets sortMode, the date icon and a fresh list from the store, and resets the name
 * icon.
 */
package com.braleria.freemusic.main.tracklist;

import android.view.View;

import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;

class DateSortClickListener implements View.OnClickListener {
	
	final FavoritesFragment fragment;

	DateSortClickListener(FavoritesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.favoritesAdapter.isSelectionMode()) {
			fragment.editButton.performClick();
		}
		// Coming from a name order (2 or 3), the else branch runs, so the first date click always
		// gives mode 0.
		if (fragment.sortMode == 0) {
			fragment.sortDateButton.setImageResource(R.mipmap.button_order_date_up);
			fragment.sortMode = 1;
			fragment.favoritesAdapter.setTracks(MainActivity.playStateStore.getFavoritesByDate(false));
		}
		else {
			fragment.sortDateButton.setImageResource(R.mipmap.button_order_date_down);
			fragment.sortMode = 0;
			fragment.favoritesAdapter.setTracks(MainActivity.playStateStore.getFavoritesByDate(true));
		}
		fragment.favoritesAdapter.notifyDataSetChanged();
		fragment.sortNameButton.setImageResource(R.mipmap.button_order_name_default);
	}

}
