/*
 * Decline button of the policy dialog: it marks the tip as shown and leaves lock-screen playback
 * off, so the dialog's condition in MainActivity.onCreate is false on later launches.
 */
package com.braleria.freemusic;

import android.content.Context;
import android.view.View;

import com.braleria.common.ads.LockScreenPrefs;

class DialogDeclineListener implements View.OnClickListener {
	final MainActivity.PolicyDialog dialog;
	final Context context;

	DialogDeclineListener(MainActivity.PolicyDialog policyDialog, Context context) {
		dialog = policyDialog;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		LockScreenPrefs.getInstance(context).setLockScreenTip(true);
		LockScreenPrefs.getInstance(context).setLockScreenPlayingEnabled(false);
		dialog.dismiss();
	}
}
