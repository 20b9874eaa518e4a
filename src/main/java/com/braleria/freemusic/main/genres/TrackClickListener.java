/*
 * Starts playback of the whole loaded list from the tapped row, then animates from that row toward
 * the player button. It passes both views' screen positions and sizes to the activity.
 */
package com.braleria.freemusic.main.genres;

import android.view.View;
import android.widget.AdapterView;

import com.braleria.freemusic.MainActivity;

class TrackClickListener implements AdapterView.OnItemClickListener {
    final GenresFragment fragment;

    TrackClickListener(GenresFragment genresFragment) {
        this.fragment = genresFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((MainActivity) this.fragment.getActivity()).playTracks(this.fragment.adapter.getTracks(), position - 1);
        // Each pair holds either x and y from getLocationOnScreen or width and height. They
        // describe the tapped row, where the animation starts, and the player button, where it
        // ends.
        int[] listPosition = new int[2];
        view.getLocationOnScreen(listPosition);

        int[] listSize = new int[2];
        listSize[0] = view.getWidth();
        listSize[1] = view.getHeight();

        int[] imagePosition = new int[2];

        this.fragment.playerButton.getLocationOnScreen(imagePosition);

        int[] imageSize = new int[2];
        imageSize[0] = this.fragment.playerButton.getWidth();
        imageSize[1] = this.fragment.playerButton.getHeight();
        ((MainActivity) this.fragment.getActivity()).animateStartToPlay(listPosition, listSize, imagePosition, imageSize);
    }
}
