/*
 * Keeps the row position captured at bind time and hands it to the list view's b method on click.
 */
package com.braleria.freemusic.main.tracklist;

import android.view.View;

class RemoveClickListener implements View.OnClickListener {
	final FavoritesAdapter owner;
	final int position;
	
	RemoveClickListener(FavoritesAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		this.owner.listView.b(this.position);
	}
}
