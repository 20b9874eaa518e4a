/*
 * Timer job owned by a LockService. Each time the timer fires, it hands the config check to
 * another thread, so run returns at once and the Timer thread never waits on network I/O.
 */
package net.prirovik.lockscreen;

import android.os.AsyncTask;
import android.os.Build;

import java.util.TimerTask;

class ConfigCheckTask extends TimerTask {

	final LockService service;
	
	ConfigCheckTask(LockService service){
		this.service = service;
	}

	@Override
	public void run() {
		// API 15 and below run the check on a plain thread
		if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
			new Thread(new ConfigCheckRunnable(this)).start();
		}
		else{
			service.new ConfigFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
}
