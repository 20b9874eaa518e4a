/*
 * SurfaceHolder callback bound to a SpeedChargingActivity. It receives every surface event
 * (create, change, destroy) and ignores each one, so attaching it has no effect.
 */
package net.prirovik.lockscreen;

import android.view.SurfaceHolder;

class SurfaceCallbackListener implements SurfaceHolder.Callback{

	final SpeedChargingActivity activity;
	
	SurfaceCallbackListener(SpeedChargingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
}
