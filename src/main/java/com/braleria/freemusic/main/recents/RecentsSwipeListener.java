/*
 * Routes the swipe list's row callbacks by edit mode. In edit mode, rows toggle their selection
 * and swiping is refused. Otherwise, a row starts playback from its position with a flight
 * animation toward the player button. The two-argument override removes the row from recents and
 * from the adapter.
 */
package com.braleria.freemusic.main.recents;

import android.view.View;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.braleria.common.ads.ToastUtils;
import com.braleria.freemusic.MainActivity;

import java.util.ArrayList;
import java.util.List;

class RecentsSwipeListener extends BaseSwipeListViewListener {
	final RecentsFragment fragment;
	
	RecentsSwipeListener(RecentsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void a(int position) {
		super.a(position);
		// In edit mode this toggles the row's selection instead of playing it.
		if (fragment.adapter.isEditMode()) {
			fragment.adapter.toggleSelection(position);
		} else {
			((MainActivity) fragment.getActivity()).playTracks(fragment.adapter.getTracks(), position);
			// The row's screen position and size are the animation start, and the player button's
			// are the end.
			View view = ToastUtils.getListItemView(position, fragment.listView);
			int[] startingLocation = new int[2];
			view.getLocationOnScreen(startingLocation);
			int[] startingSize = new int[] {view.getWidth(), view.getHeight()};
			int[] endingLocation = new int[2];
			fragment.playerButton.getLocationOnScreen(endingLocation);
			int[] endingSize = new int[] {fragment.playerButton.getWidth(), fragment.playerButton.getHeight()};
			((MainActivity) fragment.getActivity()).animateStartToPlay(
					startingLocation, startingSize, endingLocation, endingSize);
		}
	}

	@Override
	public void b(int position) {
		super.b(position);
		if (fragment.adapter.isEditMode()) {
			fragment.adapter.toggleSelection(position);
		}
	}

	@Override
	public int c(int position) {
		// No swiping while in edit mode
		return fragment.adapter.isEditMode() ? 0 : 3;
	}

	@Override
	public void c(int position, boolean leftSwipe) {
		super.c(position, leftSwipe);
		// The id is read before the shared list drops the row, because removal shifts later
		// positions. The store is updated first, then the list, then rows are rebound.
		List<String> tracks = new ArrayList<String>();
		tracks.add(fragment.adapter.getTracks().get(position).id);
		MainActivity.playStateStore.removeFromRecents(tracks);
		fragment.adapter.getTracks().remove(position);
		fragment.adapter.notifyDataSetChanged();
	}
}
