/*
 * Deletes the favorites checked in selection mode. Matching tracks leave the adapter's list, the
 * ids go to removeFavorites, and then the list redraws and the edit button is clicked. A null or
 * empty selection shows a toast, and outside selection mode nothing happens.
 */
package com.braleria.freemusic.main.tracklist;

import android.view.View;

import com.braleria.common.ads.ToastUtils;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Track;

import java.util.Iterator;
import java.util.List;

class RemoveSelectedClickListener implements View.OnClickListener {

	final FavoritesFragment fragment;

	RemoveSelectedClickListener(FavoritesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.favoritesAdapter.isSelectionMode()) {
			List<Track> trackList = fragment.favoritesAdapter.getTracks();
			List<String> selectedTrackIds = fragment.favoritesAdapter.getSelectedIds();
			if (selectedTrackIds != null && !selectedTrackIds.isEmpty()) {
				// Removing through the iterator avoids ConcurrentModificationException; for tracks
				// a, b, c with b selected, the list becomes a, c.
				Iterator<Track> iterator = trackList.iterator();
				while (iterator.hasNext()) {
					if (selectedTrackIds.contains(iterator.next().id))
						iterator.remove();
				}
				MainActivity.playStateStore.removeFavorites(selectedTrackIds);
				fragment.favoritesAdapter.notifyDataSetChanged();
				fragment.editButton.performClick();
			}
			else {
				ToastUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.error_no_track_selected));
			}
		}
	}

}
