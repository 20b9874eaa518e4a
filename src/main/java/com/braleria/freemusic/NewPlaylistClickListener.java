/*
 * Opens a dialog with a text field for naming a new playlist. Its Create button is handled by
 * NewPlaylistConfirmListener, and Cancel only closes it.
 */
package com.braleria.freemusic;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class NewPlaylistClickListener implements View.OnClickListener {
	final AddToPlaylistActivity activity;

	NewPlaylistClickListener(AddToPlaylistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final EditText input = new EditText(activity);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("New Playlist").setIcon(android.R.drawable.ic_dialog_info).setView(input)
				.setNegativeButton("Cancel", null);
		builder.setPositiveButton("Create", new NewPlaylistConfirmListener(this, input));
		try {
			builder.show();
		} catch (Exception e) {
			// If the dialog can't be shown, the method returns before asking for the keyboard,
			// because the field isn't on screen.
			return;
		}
		activity.inputMethodManager.showSoftInput(input, 0);
	}
}
