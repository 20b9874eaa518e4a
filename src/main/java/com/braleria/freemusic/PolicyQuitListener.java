/*
 * Quit button of the inline policy view: it ends the whole process at once.
 */
package com.braleria.freemusic;

import android.view.View;

class PolicyQuitListener implements View.OnClickListener {
	final MainActivity activity;

	PolicyQuitListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		System.exit(0);
	}
}
