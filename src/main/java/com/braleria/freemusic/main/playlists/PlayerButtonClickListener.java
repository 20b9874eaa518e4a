/*
 * Tapping the player button asks the hosting MainActivity to show its player page; the cast
 * requires the fragment to sit in a MainActivity.
 */
package com.braleria.freemusic.main.playlists;

import android.view.View;

import com.braleria.freemusic.MainActivity;

class PlayerButtonClickListener implements View.OnClickListener{
	final PlaylistListFragment fragment;
	
	PlayerButtonClickListener(PlaylistListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		((MainActivity)this.fragment.getActivity()).showPlayerPage();
	}
}
