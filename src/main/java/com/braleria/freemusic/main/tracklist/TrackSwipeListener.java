/*
 * Handles swipe-list callbacks for the favorites list. Outside selection mode, a hands the
 * favorites and the position to playTracks and calls animateStartToPlay with the row's and the
 * player button's screen bounds. In selection mode, a and b toggle the row's check and c returns
 * 0. The two-argument c passes one favorite's id to removeFavorites, drops it from the adapter's
 * list and redraws.
 */
package com.braleria.freemusic.main.tracklist;

import android.view.View;

import com.braleria.common.ads.ToastUtils;
import com.braleria.freemusic.MainActivity;

import java.util.ArrayList;
import java.util.List;

class TrackSwipeListener extends com.fortysevendeg.swipelistview.BaseSwipeListViewListener {
	
	final FavoritesFragment fragment;
	
	TrackSwipeListener(FavoritesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    public void a(int position) {
        super.a(position);
        if (fragment.favoritesAdapter.isSelectionMode()) {
	    	fragment.favoritesAdapter.toggleSelection(position);
	    }
	    else {
	    	((MainActivity) fragment.getActivity()).playTracks(fragment.favoritesAdapter.getTracks(), position);
	    	// The start pair is x, y from getLocationOnScreen and width, height from the row, the
	    	// same layout used for the end pair.
	    	View v = ToastUtils.getListItemView(position, fragment.favoritesList);
	    	int[] startViewPosition = new int[2];
	    	v.getLocationOnScreen(startViewPosition);
	    	int[] startViewSize = new int[2];
	    	startViewSize[0] = v.getWidth();
	    	startViewSize[1] = v.getHeight();
	    	
	    	
	    	int[] endViewPosition = new int[2];
	    	int[] endViewSize = new int[2];
	    	fragment.playerButton.getLocationOnScreen(endViewPosition);
	    	endViewSize[0] = fragment.playerButton.getWidth();
	    	endViewSize[1] = fragment.playerButton.getHeight();
	    	
	    	
	    	((MainActivity) fragment.getActivity()).animateStartToPlay(startViewPosition, startViewSize, endViewPosition, endViewSize);
	    }
    }
	
	@Override
	public void b(int position) {
		super.b(position);
		if (fragment.favoritesAdapter.isSelectionMode()) {
			fragment.favoritesAdapter.toggleSelection(position);
		}
	}
	
	@Override
    public int c(int position) {
        // No swiping while selecting; otherwise swipe to the left
        if (fragment.favoritesAdapter.isSelectionMode())
        	return 0;
        return 3;
    }
	
	/**
	 * Reads the id at position before removing the list entry; the other order would remove
	 * the wrong track or go out of range. The store is updated first, then the adapter list.
	 */
	@Override
    public void c(int position, boolean reverse) {
        super.c(position, reverse);
        List<String> removeTrackList = new ArrayList<String>();
        // A one-element list, because removeFavorites takes a list, as the selection delete does.
        removeTrackList.add(fragment.favoritesAdapter.getTracks().get(position).id);
        MainActivity.playStateStore.removeFavorites(removeTrackList);
        fragment.favoritesAdapter.getTracks().remove(position);
        // Redraws after the removal, so the rows below shift up into the freed position.
        fragment.favoritesAdapter.notifyDataSetChanged();
    }
	
}
