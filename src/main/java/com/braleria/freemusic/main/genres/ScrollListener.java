/*
 * Follows the list's scroll state. It tells the adapter whether a fling is under way and asks the
 * fragment for the next page once scrolling stops with the last view in sight.
 */
package com.braleria.freemusic.main.genres;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
    final GenresFragment fragment;

    ScrollListener(GenresFragment genresFragment) {
        this.fragment = genresFragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                this.fragment.adapter.setScrolling(false);
                //Update the last visible track for getting more tracks
                if (this.fragment.listView.getLastVisiblePosition() == this.fragment.listView.getCount() - 1) {
                    this.fragment.loadMore();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                this.fragment.adapter.setScrolling(false);
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                this.fragment.adapter.setScrolling(true);
                break;

            default:
                break;
        }
        // Rebinds the visible rows after every state change, so covers are requested again with
        // the new scrolling flag.
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
