/*
 * Hides the start-to-play icon once its flight from MainActivity.animateStartToPlay ends, leaving
 * it ready for the next flight.
 */
package com.braleria.freemusic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class PlayAnimEndListener extends AnimatorListenerAdapter {
	final MainActivity activity;

	PlayAnimEndListener(MainActivity mainActivity) {
		super();
		activity = mainActivity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		activity.startToPlayImage.setVisibility(View.GONE);
	}
}
