/*
 * Shows a short "End of List!" toast when the pull-to-refresh list reports that its last item is
 * visible. It loads nothing itself.
 */
package com.braleria.freemusic.main.genres;

import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class EndOfListListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final GenresFragment fragment;

    EndOfListListener(GenresFragment genresFragment) {
        this.fragment = genresFragment;
    }

    @Override
    public void onLastItemVisible() {
        Toast.makeText(this.fragment.getActivity(), "End of List!", Toast.LENGTH_SHORT).show();
    }
}
