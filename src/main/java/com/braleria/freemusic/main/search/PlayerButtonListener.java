/*
 * Opens the player page in the hosting activity, cast to MainActivity, when the player button is
 * clicked.
 */
package com.braleria.freemusic.main.search;

import android.view.View;

import com.braleria.freemusic.MainActivity;

class PlayerButtonListener implements View.OnClickListener {
	final SearchFragment fragment;

	PlayerButtonListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		((MainActivity) fragment.getActivity()).showPlayerPage();
	}
}
