/*
 * Accept button of the inline policy view: it hides the view and stores lsPolicy as true, which
 * makes MainActivity.showPrivacyPolicy return early from then on.
 */
package com.braleria.freemusic;

import android.content.SharedPreferences;
import android.view.View;

class PolicyAcceptListener implements View.OnClickListener {
	final MainActivity activity;
	final View view;
	final SharedPreferences preferences;

	PolicyAcceptListener(MainActivity mainActivity, View view, SharedPreferences preferences) {
		activity = mainActivity;
		this.view = view;
		this.preferences = preferences;
	}

	@Override
	public void onClick(View v) {
		view.setVisibility(View.GONE);
		preferences.edit().putBoolean("lsPolicy", true).commit();
	}
}
