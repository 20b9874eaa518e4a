/*
 * Reacts to the swipe list's callbacks on the playlist detail page. In edit mode a and b toggle
 * the row's selection; otherwise a plays the whole list from that row and animates from the row to
 * the player button. The two-argument c removes the row's track from the stored playlist and then
 * from the adapter.
 */
package com.braleria.freemusic.main.playlists;

import android.view.View;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.braleria.common.ads.ToastUtils;
import com.braleria.freemusic.MainActivity;

import java.util.ArrayList;
import java.util.List;

class PlaylistSwipeListener extends BaseSwipeListViewListener {

    final PlaylistDetailFragment fragment;

    PlaylistSwipeListener(PlaylistDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Outside edit mode, the tapped row's and the player button's screen positions {x, y} and
     * sizes {width, height} are gathered for animateStartToPlay.
     */
    @Override
    public void a(int position) {
        super.a(position);
        if (fragment.adapter.isEditMode()) {
            fragment.adapter.toggleSelection(position);
        } else {
            ((MainActivity) fragment.getActivity()).playTracks(
                    fragment.adapter.getTracks(), position);

            View itemView = ToastUtils.getListItemView(position,
                    fragment.swipeListView);
            int[] downLocation = new int[2];
            itemView.getLocationOnScreen(downLocation);
            int[] downSize = new int[]{itemView.getWidth(),
                    itemView.getHeight()};

            int[] posLocation = new int[2];
            fragment.playerButton.getLocationOnScreen(posLocation);
            int[] posSize = new int[]{fragment.playerButton.getWidth(),
                    fragment.playerButton.getHeight()};

            ((MainActivity) fragment.getActivity()).animateStartToPlay(
                    downLocation, downSize, posLocation, posSize);
        }
    }

    @Override
    public void b(int position) {
        super.b(position);
        if (fragment.adapter.isEditMode()) {
            fragment.adapter.toggleSelection(position);
        }
    }

    @Override
    public int c(int position) {
        if (fragment.adapter.isEditMode()) {
            return 0;
        }
        return 3;
    }

    @Override
    public void c(int position, boolean toRight) {
        super.c(position, toRight);

        // The stored playlist is changed before the in-memory list, because position must still
        // point at the right track when its id is read.
        List<String> trackIds = new ArrayList<String>();
        trackIds.add(fragment.adapter.getTracks().get(position).id);

        MainActivity.playlistStore.removeTracksFromPlaylist(trackIds,
                fragment.playlist.id);

        // Removes the row from the adapter's own list, the same object getTracks returns, then
        // refreshes the list.
        fragment.adapter.getTracks().remove(position);
        fragment.adapter.notifyDataSetChanged();
    }
}
