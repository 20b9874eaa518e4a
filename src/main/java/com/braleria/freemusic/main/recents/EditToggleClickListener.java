package com.braleria.freemusic.main.recents;

import android.view.View;

import java.util.ArrayList;

/**
 * Entering edit mode creates an empty selection. Leaving it sets the selection to null, so
 * selection calls are valid only in edit mode. Notifying forces every row to rebind.
 */
class EditToggleClickListener implements View.OnClickListener {
	final RecentsFragment fragment;
	
	EditToggleClickListener(RecentsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (fragment.adapter.isEditMode()) {
			fragment.adapter.setSelectedIds(null);
			fragment.adapter.setEditMode(false);
			fragment.tabBar.setVisibility(View.GONE);
		} else {
			fragment.adapter.setEditMode(true);
			fragment.tabBar.setVisibility(View.VISIBLE);
			fragment.adapter.setSelectedIds(new ArrayList<String>());
		}
		fragment.adapter.notifyDataSetChanged();
	}
}
