/*
 * Plays the tapped search result and animates from the row to the player button. The whole track
 * list is handed to the activity with the tapped index. Then the screen positions and sizes of the
 * row and the player button are measured and passed to the start-to-play animation.
 */
package com.braleria.freemusic.main.search;

import android.view.View;
import android.widget.AdapterView;

import com.braleria.freemusic.MainActivity;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final SearchFragment fragment;

	ItemClickListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is shifted by one for the pull-to-refresh header
		((MainActivity) fragment.getActivity()).playTracks(
				fragment.adapter.getTracks(), position - 1);
		int[] listItemCoordinates = new int[2];
		view.getLocationOnScreen(listItemCoordinates);

		int[] listItemSize = new int[] { view.getWidth(), view.getHeight() };

		int[] playBtnCoords = new int[2];
		fragment.playerButton.getLocationOnScreen(playBtnCoords);
		int[] playBtnSize = new int[] { fragment.playerButton.getWidth(),
				fragment.playerButton.getHeight() };
		((MainActivity) fragment.getActivity()).animateStartToPlay(listItemCoordinates,
				listItemSize, playBtnCoords, playBtnSize);
	}
}
