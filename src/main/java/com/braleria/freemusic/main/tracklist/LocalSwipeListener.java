/*
 * Handles swipe-list callbacks for the local track list. Outside selection mode, a passes the
 * adapter's tracks and the position to playTracks, then calls animateStartToPlay with the row's
 * screen bounds and the player button's. In selection mode, a and b both toggle that row's check,
 * and c returns 0.
 */
package com.braleria.freemusic.main.tracklist;

import android.view.View;

import com.braleria.common.ads.ToastUtils;
import com.braleria.freemusic.MainActivity;

class LocalSwipeListener extends com.fortysevendeg.swipelistview.BaseSwipeListViewListener {
	
	final FavoritesFragment fragment;
	
	LocalSwipeListener(FavoritesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    public void a(int position) {
        super.a(position);
        if (fragment.localAdapter.isSelectionMode()) {
        	fragment.localAdapter.toggleSelection(position);
        }
    	else {
    		((MainActivity) fragment.getActivity()).playTracks(fragment.localAdapter.getTracks(), position);
	    	// getLocationOnScreen fills x then y, and the size array mirrors that as width then
	    	// height, so both pairs line up for animateStartToPlay.
	    	View v = ToastUtils.getListItemView(position, fragment.localList);
	    	int[] startViewPosition = new int[2];
	    	v.getLocationOnScreen(startViewPosition);
	    	int[] startViewSize = new int[2];
	    	startViewSize[0] = v.getWidth();
	    	startViewSize[1] = v.getHeight();
	    	
	    	
	    	
	    	int[] endViewPosition = new int[2];
	    	int[] endViewSize = new int[2];
	    	// The end pair comes from the player button in the same layout.
	    	fragment.playerButton.getLocationOnScreen(endViewPosition);
	    	endViewSize[0] = fragment.playerButton.getWidth();
	    	endViewSize[1] = fragment.playerButton.getHeight();
	    	
	    	
	    	((MainActivity) fragment.getActivity()).animateStartToPlay(startViewPosition, startViewSize, endViewPosition, endViewSize);
    	}
    }

    @Override
    public int c(int position) {
        // No swiping while selecting; otherwise swipe to the left
        if (fragment.localAdapter.isSelectionMode())
        	return 0;
        return 3;
    }
	
    @Override
	public void b(int position) {
		super.b(position);
		if (fragment.localAdapter.isSelectionMode()) {
			fragment.localAdapter.toggleSelection(position);
		}
	}


	
}
