/*
 * Shows a short "End of List!" toast whenever the pull-to-refresh list reports its last item as
 * visible; it loads nothing.
 */
package com.braleria.freemusic.main.search;

import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class EndOfListListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final SearchFragment fragment;

	EndOfListListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLastItemVisible() {
		Toast.makeText(fragment.getActivity(), "End of List!", Toast.LENGTH_SHORT)
				.show();
	}
}
