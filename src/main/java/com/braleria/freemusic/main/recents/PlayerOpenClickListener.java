/*
 * Opens the hosting activity's player page. The cast requires the fragment to be attached to a
 * MainActivity.
 */
package com.braleria.freemusic.main.recents;

import android.view.View;

import com.braleria.freemusic.MainActivity;

class PlayerOpenClickListener implements View.OnClickListener {
	final RecentsFragment fragment;
	
	PlayerOpenClickListener(RecentsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		((MainActivity) fragment.getActivity()).showPlayerPage();
	}
}
