package com.braleria.freemusic.main.tracklist;

import android.view.View;

import java.util.ArrayList;

/**
 * Toggles selection mode on whichever list is visible. Entering shows the tab bar and sets a fresh
 * empty id list; leaving hides the bar and sets the ids to null. The notify makes every row
 * rebind with or without its checkmark.
 */
class EditClickListener implements View.OnClickListener {
	final FavoritesFragment owner;
	
	EditClickListener(FavoritesFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
        // Open/close the layout for edit purposes.
        if (this.owner.localContainer.getVisibility() == View.VISIBLE) {
    		if (this.owner.localAdapter.isSelectionMode()) {
    			this.owner.localAdapter.setSelectedTrackIds(null);
    			this.owner.localAdapter.setSelectionMode(false);
    			this.owner.localTabBar.setVisibility(View.GONE);
    		} else {
    			this.owner.localAdapter.setSelectionMode(true);
    			this.owner.localTabBar.setVisibility(View.VISIBLE);
    			this.owner.localAdapter.setSelectedTrackIds(
    					new ArrayList<String>());
    		}
            this.owner.localAdapter.notifyDataSetChanged();
        }  else {
    		if (this.owner.favoritesAdapter.isSelectionMode()) {
    			this.owner.favoritesAdapter.setSelectedIds(null);
    			this.owner.favoritesAdapter.setSelectionMode(false);
    			this.owner.favoritesTabBar.setVisibility(View.GONE);
    		} else {
    			this.owner.favoritesAdapter.setSelectionMode(true);
    			this.owner.favoritesTabBar.setVisibility(View.VISIBLE);
    			this.owner.favoritesAdapter.setSelectedIds(
    					new ArrayList<String>());
    		}
            this.owner.favoritesAdapter.notifyDataSetChanged();
        }
	}
}
