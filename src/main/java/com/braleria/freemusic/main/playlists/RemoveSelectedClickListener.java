/*
 * Deletes every selected playlist when the remove button is pressed in edit mode, first from the
 * adapter's live list and then from the store, and then leaves edit mode by clicking the edit
 * button.
 */
package com.braleria.freemusic.main.playlists;

import android.view.View;

import com.braleria.common.ads.ToastUtils;
import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.R;
import com.braleria.freemusic.persistence.Playlist;

import java.util.Iterator;
import java.util.List;

class RemoveSelectedClickListener implements View.OnClickListener{
	final PlaylistListFragment fragment;

	RemoveSelectedClickListener(PlaylistListFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (!this.fragment.adapter.isEditMode()){
			return;
		}

		List<Playlist> playlists = this.fragment.adapter.getPlaylists();
		List<String> selectedIds = this.fragment.adapter.getSelectedIds();
		// A missing or empty selection shows an error toast and changes nothing.
		if (selectedIds == null || selectedIds.isEmpty()){
			ToastUtils.showToast(this.fragment.getActivity(), this.fragment.getActivity().getResources().
					getString( R.string.error_no_playlist_selected ));
			return;
		}

		// Remove from adapter
		Iterator<Playlist> it = playlists.iterator();
		// Removing through the iterator lets rows be deleted during the loop without a
		// ConcurrentModificationException.
		while(it.hasNext()){
			Playlist pl = it.next();
			if (selectedIds.contains(pl.id)){
				it.remove();
			}
		}
		// Remove from database
		MainActivity.playlistStore.removePlaylists(selectedIds);
		// Notify changes
		this.fragment.adapter.notifyDataSetChanged();
		
		this.fragment.editButton.performClick();
	}
}
