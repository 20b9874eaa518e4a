package com.braleria.freemusic.main.search;

import android.widget.AbsListView;

/**
 * Covers load with the scrolling flag only during a fling; touch scrolling and idle clear it.
 */
class ScrollListener implements AbsListView.OnScrollListener {
	final SearchFragment fragment;
	ScrollListener(SearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			fragment.adapter.setScrolling(false);
			// ListView counts header and footer rows, so this matches only when the very last row,
			// the footer when present, is visible.
			if (fragment.listView.getLastVisiblePosition() == fragment.listView.getCount() - 1) {
				fragment.loadNextPage();
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			fragment.adapter.setScrolling(false);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			fragment.adapter.setScrolling(true);
			break;
		default:
			break;
		}
		// Runs on every state change so visible rows rebind and reload covers with the new scrolling
		// flag.
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
}
