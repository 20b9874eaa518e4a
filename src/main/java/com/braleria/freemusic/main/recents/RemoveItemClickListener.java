/*
 * Forwards a row's remove-button click to the list view's b method, using the position captured
 * when the row was bound.
 */
package com.braleria.freemusic.main.recents;

import android.view.View;

class RemoveItemClickListener implements View.OnClickListener {
	final RecentsAdapter adapter;
	final int position;
	
	RemoveItemClickListener(RecentsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		adapter.listView.b(position);
	}
}
