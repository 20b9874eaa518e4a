package com.braleria.freemusic.main.playlists;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * Scroll listener for the detail list: while moving, swipe mode 0 and the scrolling flag on; when
 * idle, mode 3 and the flag off.
 */
class SecondaryScrollListener implements OnScrollListener{
	final PlaylistDetailFragment fragment;
	SecondaryScrollListener(PlaylistDetailFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			fragment.adapter.setScrolling(false);
			fragment.swipeListView.setSwipeMode(3);
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			fragment.adapter.setScrolling(true);
			fragment.swipeListView.setSwipeMode(0);
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			fragment.adapter.setScrolling(true);
			fragment.swipeListView.setSwipeMode(0);
			break;
		}

		// Rows redraw on every state change so they pick up the new scrolling flag.
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
