package com.braleria.freemusic.main.playlists;

import android.view.View;

import java.util.ArrayList;

class EditClickListener implements View.OnClickListener{
	final PlaylistListFragment fragment;
	
	EditClickListener(PlaylistListFragment fragment){
		this.fragment = fragment;
	}
	
	/**
	 * Entering edit mode gives a fresh empty selection and shows the tab bar; leaving drops the
	 * selection and hides it. Notifying makes every row rebind.
	 */
	@Override
	public void onClick(View v) {
		if (this.fragment.adapter.isEditMode()){
			this.fragment.adapter.setSelectedIds(null);
			this.fragment.adapter.setEditMode(false);
			this.fragment.tabBar.setVisibility(View.GONE);
		}
		else{
			this.fragment.adapter.setEditMode(true);
			this.fragment.tabBar.setVisibility(View.VISIBLE);
			this.fragment.adapter.setSelectedIds(new ArrayList<String>());
		}
		this.fragment.adapter.notifyDataSetChanged();
	}
}
