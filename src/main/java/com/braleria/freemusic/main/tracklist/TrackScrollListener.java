package com.braleria.freemusic.main.tracklist;

import android.widget.AbsListView;

class TrackScrollListener implements AbsListView.OnScrollListener {
	
	final FavoritesFragment fragment;
	
	TrackScrollListener(FavoritesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * While the list moves, swiping is turned off with mode 0 and only cached covers show. At rest,
	 * mode 3 comes back, the value the swipe listener returns outside selection mode. Every state
	 * change redraws.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case SCROLL_STATE_IDLE:
				fragment.favoritesAdapter.setScrolling(false);
				fragment.favoritesList.setSwipeMode(3);
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				fragment.favoritesAdapter.setScrolling(true);
				fragment.favoritesList.setSwipeMode(0);
				break;
			case SCROLL_STATE_FLING:
				fragment.favoritesAdapter.setScrolling(true);
				fragment.favoritesList.setSwipeMode(0);
				break;
		}	
		fragment.favoritesAdapter.notifyDataSetChanged();
	}

}
