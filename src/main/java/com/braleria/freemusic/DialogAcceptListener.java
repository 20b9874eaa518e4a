/*
 * Accept button of the policy dialog: it turns lock-screen playback on in LockScreenPrefs and in
 * the default shared-preferences key lock_screen, marks the tip as shown so MainActivity doesn't
 * show the dialog again, and closes the dialog.
 */
package com.braleria.freemusic;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import com.braleria.common.ads.LockScreenPrefs;

class DialogAcceptListener implements View.OnClickListener {
	final MainActivity.PolicyDialog dialog;
	final Context context;

	DialogAcceptListener(MainActivity.PolicyDialog policyDialog, Context context) {
		dialog = policyDialog;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		LockScreenPrefs.getInstance(context).setLockScreenTip(true);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("lock_screen", true).commit();
		LockScreenPrefs.getInstance(context).setLockScreenPlayingEnabled(true);
		dialog.dismiss();
	}
}
