/*
 * Sends the favorites checked in selection mode to the add-to-playlist screen as an id list; it
 * clears the adapter's selection, redraws and clicks the edit button first. With a null or empty
 * selection it shows a toast instead, and outside selection mode a click does nothing.
 */
package com.braleria.freemusic.main.tracklist;

import android.content.Intent;
import android.view.View;

import com.braleria.common.ads.ToastUtils;
import com.braleria.freemusic.R;

import java.util.ArrayList;
import java.util.List;

class AddSelectedToPlaylistClickListener implements View.OnClickListener {
	
	final FavoritesFragment fragment;

	AddSelectedToPlaylistClickListener(FavoritesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.favoritesAdapter.isSelectionMode()) {
			List<String> selectedTrackIds = fragment.favoritesAdapter.getSelectedIds();
			if (selectedTrackIds != null && !selectedTrackIds.isEmpty()) {
				// The ids stay reachable through the local variable after this.
				fragment.favoritesAdapter.setSelectedIds(null);
				fragment.favoritesAdapter.notifyDataSetChanged();
				fragment.editButton.performClick();
				Intent intent = new Intent("AddToPlaylistActivity.ADD_TO_PLAYLIST");
	            intent.putStringArrayListExtra("selectedTrackIdList", (ArrayList<String>) selectedTrackIds);
	            fragment.startActivity(intent);
			}
			else {
				ToastUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.error_no_track_selected));
			}
		}
	}

}
