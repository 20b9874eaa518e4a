package com.braleria.freemusic.main.playlists;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * Scroll listener for the detail list: while moving, swipe mode 0 and large art on; when idle,
 * mode 3 and large art off.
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
			fragment.adapter.setLargeArt(false);
			fragment.swipeListView.setSwipeMode(3);
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			fragment.adapter.setLargeArt(true);
			fragment.swipeListView.setSwipeMode(0);
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			fragment.adapter.setLargeArt(true);
			fragment.swipeListView.setSwipeMode(0);
			break;
		}

		// Rows redraw on every state change so they pick up the new art flag.
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
