/*
 * Switches the shared page 3 button to favorites mode when the local button's long-press spin
 * ends. Both buttons stay disabled during the spin. At the end the favorites button is shown, the
 * mode goes to the static flag and to preferences, the pager is rebuilt and page 3 is selected.
 */
package com.braleria.freemusic.main;

import android.animation.Animator;
import android.content.SharedPreferences;
import android.view.View;

class ShowFavoritesListener implements Animator.AnimatorListener {
	final MainTabsFragment owner;
	final SharedPreferences preferences;
	
	ShowFavoritesListener(MainTabsFragment owner, SharedPreferences preferences) {
		this.owner = owner;
		this.preferences = preferences;
	}
	
	@Override
	public void onAnimationCancel(Animator a) {
		this.owner.localButton.setEnabled(true);
		this.owner.favoritesButton.setEnabled(true);
	}

	@Override
	public void onAnimationEnd(Animator a) {
		// Animator also calls onAnimationEnd after a cancel, so the swap still completes. The flag
		// is set before the pager rebuild so the new page reads it.
		this.owner.localButton.setVisibility(View.GONE);
		this.owner.favoritesButton.setVisibility(View.VISIBLE);
		this.owner.localButton.setEnabled(true);
		this.owner.favoritesButton.setEnabled(true);
		MainTabsFragment.showFavorites = true;
		this.preferences.edit().putBoolean("is_show_favorites", true).commit();
		this.owner.pager.getAdapter().notifyDataSetChanged();
		this.owner.pager.setCurrentItem(3);
	}

	@Override
	public void onAnimationRepeat(Animator a) {
	}

	@Override
	public void onAnimationStart(Animator a) {
		this.owner.localButton.setEnabled(false);
		this.owner.favoritesButton.setEnabled(false);
	}
}
