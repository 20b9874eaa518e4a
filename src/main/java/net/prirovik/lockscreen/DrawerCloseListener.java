/*
 * Drawer listener for SpeedChargingActivity. When the drawer closes, it starts the activity's
 * closing work off the main thread and then finishes the activity. Other drawer events are
 * ignored.
 */
package net.prirovik.lockscreen;

import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerCloseListener implements DrawerLayout.DrawerListener{

	final SpeedChargingActivity activity;
	
	DrawerCloseListener(final SpeedChargingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onDrawerClosed(View view) {
		// Up to API 15 the work runs in a plain Thread with DrawerClosedRunnable; above that it
		// runs as the activity's DrawerClosedTask on the AsyncTask pool.
		if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
			new Thread(new DrawerClosedRunnable(this)).start();
		}
		else{
			activity.new DrawerClosedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		// finish runs right after the job starts, without waiting for it to complete.
		activity.finish();
	}

	@Override
	public void onDrawerOpened(View view) {
	}

	@Override
	public void onDrawerSlide(View view, float slideOffset) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}
	
}
