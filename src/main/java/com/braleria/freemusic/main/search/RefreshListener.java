/*
 * Runs a search when the list is pulled or a search is triggered from the keyboard. It stamps the
 * loading header with the current date and time, then starts a new SearchTask on the fragment.
 */
package com.braleria.freemusic.main.search;

import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final SearchFragment fragment;

	RefreshListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(
			PullToRefreshBase<ListView> refreshView) {

		String label = DateUtils.formatDateTime(fragment.getActivity(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// The thread pool executor lets the task run in parallel instead of queueing behind other
		// AsyncTasks; the empty argument is not read, since SearchTask takes its query from the
		// search field.
		fragment.new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	}
}
