/*
 * Switches the shared page 3 button back to local mode when the favorites button's long-press spin
 * ends. Both buttons stay disabled while it spins. At the end the local button is shown, the mode
 * is stored in the static flag and in preferences, the pager is rebuilt and page 3 is selected.
 */
package com.braleria.freemusic.main;

import android.animation.Animator;
import android.content.SharedPreferences;
import android.view.View;

class HideFavoritesListener implements Animator.AnimatorListener {
	final MainTabsFragment owner;
	final SharedPreferences preferences;
	
	HideFavoritesListener(MainTabsFragment owner, SharedPreferences preferences) {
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
		this.owner.localButton.setVisibility(View.VISIBLE);
		this.owner.favoritesButton.setVisibility(View.GONE);
		this.owner.localButton.setEnabled(true);
		this.owner.favoritesButton.setEnabled(true);
		// The static flag is set before notifyDataSetChanged because the rebuilt page reads it,
		// not the preference.
		MainTabsFragment.showFavorites = false;
		this.preferences.edit().putBoolean("is_show_favorites", false).commit();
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
