package net.prirovik.lockscreen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GrayInnerService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
