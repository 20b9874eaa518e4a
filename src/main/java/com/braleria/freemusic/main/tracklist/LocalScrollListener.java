/*
 * Follows the local list's scroll state for the fragment and pushes it into two places: the
 * adapter's scrolling flag, which getView hands to the image loader, and the list's swipe mode.
 */
package com.braleria.freemusic.main.tracklist;

import android.widget.AbsListView;

class LocalScrollListener implements AbsListView.OnScrollListener {
	
	final FavoritesFragment fragment;
	
	LocalScrollListener(FavoritesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Moving disables swiping (0) and shows only cached covers. Idle restores mode 3, matching
	 * LocalSwipeListener outside selection mode.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case SCROLL_STATE_IDLE:
				fragment.localAdapter.setScrolling(false);
				fragment.localList.setSwipeMode(3);
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				fragment.localAdapter.setScrolling(true);
				fragment.localList.setSwipeMode(0);
				break;
			case SCROLL_STATE_FLING:
				fragment.localAdapter.setScrolling(true);
				fragment.localList.setSwipeMode(0);
				break;
		}	
		// Redraws after every state change, including states the switch skips, so visible rows
		// reload their covers with the new flag.
		fragment.localAdapter.notifyDataSetChanged();
	}

}
