/*
 * When run, sends a broadcast with action LOCK_SERVICE_SPEEDCHARGING_LASTTIME, using the activity
 * its drawer listener holds.
 */
package net.prirovik.lockscreen;

import android.content.Intent;

class DrawerClosedRunnable implements Runnable{

	final DrawerCloseListener listener;
	
	DrawerClosedRunnable(DrawerCloseListener listener){
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.sendBroadcast(new Intent("LOCK_SERVICE_SPEEDCHARGING_LASTTIME"));
	}
	
}
