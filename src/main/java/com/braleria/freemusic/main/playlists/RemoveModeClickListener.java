/*
 * Handles the remove button on the playlist detail page, acting only in edit mode.
 */
package com.braleria.freemusic.main.playlists;

import android.view.View;

import com.braleria.common.ads.ToastUtils;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Track;

import java.util.Iterator;
import java.util.List;

/**
 * Removes the selected tracks from the shown list and from the stored playlist, then leaves edit
 * mode through the edit button. An empty selection only shows a toast.
 */
class RemoveModeClickListener implements View.OnClickListener {
    final PlaylistDetailFragment fragment;

    RemoveModeClickListener(PlaylistDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.adapter.isEditMode()) {
            return;
        }

        List<String> selectedIds = fragment.adapter.getSelectedIds();
        if (selectedIds == null || selectedIds.isEmpty()) {
            ToastUtils.showToast(fragment.getActivity(), fragment.getActivity().getResources()
                    .getString(R.string.error_no_track_selected));
            return;
        }

        // Removing through the iterator avoids a ConcurrentModificationException, and it edits the
        // adapter's own list, so getTracks must return that list live. Tracks A, B, C with B
        // selected leave A, C.
        for (Iterator<Track> iterator = fragment.adapter.getTracks().iterator(); iterator.hasNext();) {
            if (selectedIds.contains(iterator.next().id)) {
                iterator.remove();
            }
        }
        // The stored playlist loses the same ids, so the shown and stored lists match.
        MainActivity.playlistStore.removeTracksFromPlaylist(selectedIds, fragment.playlist.id);
        fragment.adapter.notifyDataSetChanged();
        // Runs after notifyDataSetChanged, so the list already reflects the removal when the edit
        // button's listener runs.
        fragment.editButton.performClick();
    }
}
