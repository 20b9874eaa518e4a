/*
 * Routes SwipeListView callbacks for the playlist rows: in edit mode, row events toggle selection;
 * otherwise a row opens its playlist on the parent's detail page, and c(int, boolean) deletes the
 * row's playlist from both the store and the adapter.
 */
package com.braleria.freemusic.main.playlists;

import com.braleria.freemusic.MainActivity;
import com.braleria.freemusic.persistence.Playlist;

import java.util.ArrayList;
import java.util.List;

class PlaylistListSwipeListener extends com.fortysevendeg.swipelistview.BaseSwipeListViewListener{
	final PlaylistListFragment fragment;
	
	PlaylistListSwipeListener(PlaylistListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void a(int position) {
		super.a(position);
		if (this.fragment.adapter.isEditMode()){
			this.fragment.adapter.toggleSelection(position);
		}
		else{
			Playlist pl = this.fragment.adapter.getPlaylist(position);
			
			// The parent must be a PlaylistsFragment; selectedPlaylist is set before the switch to
			// page 1, so it is there for the detail page when that page shows.
			PlaylistsFragment parent = (PlaylistsFragment) this.fragment.getParentFragment();
			parent.selectedPlaylist = pl;
			parent.viewPager.setCurrentItem(1);
		}
	}
	
	@Override
	public void b(int position) {
		super.b(position);
		if (this.fragment.adapter.isEditMode()){
			this.fragment.adapter.toggleSelection(position);
		}
	}
	
	@Override
	public int c(int position) {
		return this.fragment.adapter.isEditMode() ? 0
				: 3;
	}

	@Override
	public void c(int position, boolean toLeft) {
		super.c(position, toLeft);
		
		List<String> ids = new ArrayList<String>();
		// Deletes by id in the store, then removes the same position from the adapter's live list,
		// keeping the rows and stored data in step.
		ids.add( this.fragment.adapter.getPlaylists().get(position).id );
		
		MainActivity.playlistStore.removePlaylists(ids);
		
		this.fragment.adapter.getPlaylists().remove(position);
		// Refresh playlist list view
		this.fragment.adapter.notifyDataSetChanged();
	}
}
