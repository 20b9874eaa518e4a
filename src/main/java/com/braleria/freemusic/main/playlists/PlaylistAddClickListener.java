package com.braleria.freemusic.main.playlists;

import android.content.Intent;
import android.view.View;

/**
 * Opens the add-tracks screen for the shown playlist. It is started from MainTabsFragment, the
 * detail page's grandparent, whose onActivityResult passes request code 2 down to refreshContent.
 */
class PlaylistAddClickListener implements View.OnClickListener {
    final PlaylistDetailFragment fragment;

    PlaylistAddClickListener(PlaylistDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), PlaylistAddTrackActivity.class);
        intent.putExtra("playlistId", fragment.playlist.id);
        intent.putExtra("playlistTitle", fragment.playlist.title);
        fragment.getParentFragment().getParentFragment().startActivityForResult(intent, 2);
    }
}
