/*
 * Goes back from the playlist detail page: it pops the fragment back stack when that stack has
 * entries, otherwise it turns the parent PlaylistsFragment's pager to its first page.
 */
package com.braleria.freemusic.main.playlists;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PlaylistDetailFragment fragment;

    BackClickListener(PlaylistDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.getFragmentManager().getBackStackEntryCount() != 0) {
            fragment.getFragmentManager().popBackStack();
        } else {
            ((PlaylistsFragment) fragment.getParentFragment()).viewPager
                    .setCurrentItem(0);
        }
    }
}
