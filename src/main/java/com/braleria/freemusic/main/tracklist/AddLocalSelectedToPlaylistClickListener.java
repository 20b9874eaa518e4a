/*
 * Sends the local tracks checked in selection mode to the add-to-playlist screen as an id list,
 * after clearing the adapter's selection, redrawing and clicking the edit button. With a null or
 * empty selection it shows a toast, and outside selection mode it does nothing.
 */
package com.braleria.freemusic.main.tracklist;

import android.content.Intent;
import android.view.View;

import com.braleria.common.ads.ToastUtils;
import com.braleria.freemusic.R;

import java.util.ArrayList;
import java.util.List;

class AddLocalSelectedToPlaylistClickListener implements View.OnClickListener {

	final FavoritesFragment fragment;

	AddLocalSelectedToPlaylistClickListener(FavoritesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (fragment.localAdapter.isSelectionMode()) {
			List<String> selectedTrackIds = fragment.localAdapter.getSelectedTrackIds();
			if (selectedTrackIds != null && !selectedTrackIds.isEmpty()) {
				// The local variable keeps the list, so the intent still gets the ids after the
				// adapter drops its reference.
				fragment.localAdapter.setSelectedTrackIds(null);
				fragment.localAdapter.notifyDataSetChanged();
				fragment.editButton.performClick();
				Intent intent = new Intent("AddToPlaylistActivity.ADD_TO_PLAYLIST");
	            intent.putStringArrayListExtra("selectedTrackIdList", (ArrayList<String>) selectedTrackIds);
	            fragment.startActivity(intent);
			}
			else {
				ToastUtils.showToast(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.error_no_track_selected));
			}
		}
	}

}
