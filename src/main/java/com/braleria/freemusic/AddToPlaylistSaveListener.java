/*
 * Saves the chosen tracks into the selected playlist and then closes the screen. If no playlist is
 * chosen, it only shows an error toast and the screen stays open.
 */
package com.braleria.freemusic;

import android.view.View;

import com.braleria.common.ads.ToastUtils;

class AddToPlaylistSaveListener implements View.OnClickListener {
	final AddToPlaylistActivity activity;

	AddToPlaylistSaveListener(AddToPlaylistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.selectedPlaylistId == null) {
			ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_no_playlist_selected));
			return;
		}

		// Track ids take precedence: selectedTracks is used only when selectedTrackIds is null.
		if (activity.selectedTrackIds != null) {
			activity.playlistDao.addTracksToPlaylist(activity.selectedTrackIds, activity.selectedPlaylistId);
		}
		else {
			activity.playlistDao.addTracks(activity.selectedTracks, activity.selectedPlaylistId);
		}
		activity.finish();
	}
}
