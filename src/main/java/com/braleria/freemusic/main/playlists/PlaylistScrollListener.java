/*
 * Ties the playlist list's scroll state to the adapter and swipe list: touch scrolling or flinging
 * sets the adapter's scrolling flag and swipe mode 0, idle clears the flag and restores mode 3,
 * and every state change rebinds the rows so they pick up the flag.
 */
package com.braleria.freemusic.main.playlists;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class PlaylistScrollListener implements OnScrollListener{
	final PlaylistListFragment fragment;
	PlaylistScrollListener(PlaylistListFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// A state not matched below changes neither the flag nor the mode but still triggers the
		// notify.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			this.fragment.adapter.setScrolling(false);
			this.fragment.playlistListView.setSwipeMode(3);
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			this.fragment.adapter.setScrolling(true);
			this.fragment.playlistListView.setSwipeMode(0);
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			this.fragment.adapter.setScrolling(true);
			this.fragment.playlistListView.setSwipeMode(0);
			break;
		}

		this.fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
