/*
 * Closes the add-to-playlist screen when its cancel view is tapped, without saving anything.
 */
package com.braleria.freemusic;

import android.view.View;

class AddToPlaylistCancelListener implements View.OnClickListener {
	final AddToPlaylistActivity activity;

	AddToPlaylistCancelListener(AddToPlaylistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
