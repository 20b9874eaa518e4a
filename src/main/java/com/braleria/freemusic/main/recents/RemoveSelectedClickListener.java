/*
 * In edit mode, removes the selected tracks from the adapter's shared list and from the store's
 * recents, rebinds, and leaves edit mode. With no selection it shows an error toast. Tracks are
 * matched by id, so every entry whose id is selected is removed.
 */
package com.braleria.freemusic.main.recents;

import android.view.View;

import com.braleria.common.ads.ToastUtils;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Track;

import java.util.Iterator;
import java.util.List;

class RemoveSelectedClickListener implements View.OnClickListener {
	final RecentsFragment fragment;
	
	RemoveSelectedClickListener(RecentsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (fragment.adapter.isEditMode()) {
			final List<Track> tracks = fragment.adapter.getTracks();
			final List<String> selectedTrackIds = fragment.adapter.getSelectedIds();
			if (selectedTrackIds != null && !selectedTrackIds.isEmpty()) {
				// The iterator's own remove is used because removing from the list during
				// iteration would break the iteration. Example: tracks [a, b, c] with selection
				// [b] leave [a, c].
				for (Iterator<Track> iterator = tracks.iterator(); iterator.hasNext();) {
					Track track = iterator.next();
					if (selectedTrackIds.contains(track.id)) {
						iterator.remove();
					}
				}
				MainActivity.playStateStore.removeFromRecents(selectedTrackIds);
				fragment.adapter.notifyDataSetChanged();
				// Leaving edit mode nulls the selection, so this click must come after the store
				// call that reads it.
				fragment.editButton.performClick();
			} else {
				ToastUtils.showToast(fragment.getActivity(), 
						fragment.getActivity().getResources().getString(
								R.string.error_no_track_selected));
			}
		}
	}
}
