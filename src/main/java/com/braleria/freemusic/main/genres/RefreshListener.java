/*
 * Handles a pull on the list, and the first load triggered from onViewCreated. It stamps the
 * header's last-updated label with the current abbreviated date and time, then starts a
 * TrackLoadTask.
 */
package com.braleria.freemusic.main.genres;

import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.crash.report.ErrorReporter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final GenresFragment fragment;

    RefreshListener(GenresFragment genresFragment) {
        this.fragment = genresFragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // Update the LastUpdatedLabel
            String label = DateUtils.formatDateTime(this.fragment.getActivity(),
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

            // Do work to refresh the list here.
            this.fragment.new TrackLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception e) {
            // If the label or the task launch fails, the failure is only reported, and the spinner
            // set before this call is not stopped here.
            ErrorReporter.getInstance().logger.logException(e);
        }
    }
}
