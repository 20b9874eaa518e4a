/*
 * In edit mode, sends the selected track ids to the add-to-playlist screen through an implicit
 * intent action, then leaves edit mode. With nothing selected it shows an error toast and stays in
 * edit mode.
 */
package com.braleria.freemusic.main.recents;

import android.content.Intent;
import android.view.View;

import com.braleria.common.ads.ToastUtils;
import com.braleria.freemusic.R;

import java.util.ArrayList;

class AddSelectedToPlaylistClickListener implements View.OnClickListener {
	final RecentsFragment fragment;
	
	AddSelectedToPlaylistClickListener(RecentsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (fragment.adapter.isEditMode()) {
			// The list reference is kept before the adapter's selection is cleared, so the intent
			// still carries the ids. The cast relies on the ArrayList that the edit toggle
			// creates.
			ArrayList<String> selectedTrackIds = (ArrayList<String>) fragment.adapter.getSelectedIds();
			if (selectedTrackIds != null && !selectedTrackIds.isEmpty()) {
				fragment.adapter.setSelectedIds(null);
				fragment.adapter.notifyDataSetChanged();
				fragment.editButton.performClick();
				final Intent intent = new Intent("AddToPlaylistActivity.ADD_TO_PLAYLIST");
				intent.putStringArrayListExtra(
						"selectedTrackIdList", selectedTrackIds);
				fragment.startActivity(intent);
			} else {
				ToastUtils.showToast(fragment.getActivity(), 
						fragment.getActivity().getResources().getString(
								R.string.error_no_track_selected));
			}
		}
	}
}
