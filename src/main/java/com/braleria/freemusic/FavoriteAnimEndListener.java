/*
 * Hides the flying favorite icon when its flight ends and resets its rotation to 0, so the next
 * flight's turn to 270 degrees animates again.
 */
package com.braleria.freemusic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class FavoriteAnimEndListener extends AnimatorListenerAdapter {
	final MainActivity activity;

	FavoriteAnimEndListener(MainActivity mainActivity) {
		super();
		activity = mainActivity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		activity.favoriteImage.setVisibility(View.GONE);
		activity.favoriteImage.setRotation(0f);
	}
}
