/*
 * In edit mode, adds every selected track id to favorites and then leaves edit mode. With no
 * selection it shows an error toast and edit mode stays on.
 */
package com.braleria.freemusic.main.recents;

import android.view.View;

import com.braleria.common.ads.ToastUtils;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;

import java.util.List;

class FavoriteSelectedClickListener implements View.OnClickListener {
	final RecentsFragment fragment;
	
	FavoriteSelectedClickListener(RecentsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (fragment.adapter.isEditMode()) {
			List<String> selectedTrackIds = fragment.adapter.getSelectedIds();
			if (selectedTrackIds != null && !selectedTrackIds.isEmpty()) {
				MainActivity.playStateStore.addToFavorites(selectedTrackIds);
				// performClick runs EditToggleClickListener, which nulls the selection and rebinds
				// rows without check marks.
				fragment.editButton.performClick();
			} else {
				ToastUtils.showToast(fragment.getActivity(), 
						fragment.getActivity().getResources().getString(
								R.string.error_no_track_selected));
			}
		}
	}
}
