package net.prirovik.lockscreen;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by LockService from API 18 on: goes to the foreground under LockService's id 1001, then
 * leaves it with the notification and stops, so that LockService stays in the foreground with no
 * notification left.
 */
public class GrayInnerService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try{
			Notification.Builder builder=new Notification.Builder(this);
			builder.setSmallIcon(R.drawable.ic_notif);
			startForeground(1001, builder.build());
			stopForeground(true);
			stopSelf();
		}catch(Exception e){
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
