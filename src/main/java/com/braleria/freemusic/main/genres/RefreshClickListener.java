/*
 * Reloads the track list when the refresh image is tapped by running a new TrackLoadTask on the
 * shared thread pool. Unlike a pull, it leaves the last-updated label alone.
 */
package com.braleria.freemusic.main.genres;

import android.os.AsyncTask;
import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final GenresFragment fragment;

    RefreshClickListener(GenresFragment genresFragment) {
        this.fragment = genresFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.new TrackLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }
}
