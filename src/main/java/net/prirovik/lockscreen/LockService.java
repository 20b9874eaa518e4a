package net.prirovik.lockscreen;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.Timer;

public class LockService extends Service {
	
	private LockBroadcastReceiver receiver = new LockBroadcastReceiver();
	// One instance, so each config load registers the same receiver again and onDestroy removes it.
	private SpeedChargingReceiver speedChargingReceiver = new SpeedChargingReceiver();
	Timer timer = new Timer();
	
	public LockService(){
		
	}
	
	public void registerReceivers(){
		//add screen on events
        IntentFilter screenOnFilter = new IntentFilter();
        screenOnFilter.addAction(Intent.ACTION_SCREEN_ON);
        getApplicationContext().registerReceiver(receiver, screenOnFilter);
        
        //add speedcharging state
    	IntentFilter speedChargingFilter = new IntentFilter();
    	speedChargingFilter.addAction("LOCK_SERVICE_SPEEDCHARGINGSTATE");
    	speedChargingFilter.addAction("LOCK_SERVICE_SPEEDCHARGING_LASTTIME");  	
    	registerReceiver(speedChargingReceiver, speedChargingFilter);
	}

	public class SpeedChargingReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("LOCK_SERVICE_SPEEDCHARGINGSTATE".equals(intent.getAction())) {
				boolean state = intent.getBooleanExtra("LOCK_SERVICE_SPEEDCHARGINGSTATE", false);
				AdPreferences.getInstance(context).setSpeedCharging(state);
			}
			else if ("LOCK_SERVICE_SPEEDCHARGING_LASTTIME".equals(intent.getAction())) {
				AdPreferences.getInstance(context).setLastSpeedChargingTime(System.currentTimeMillis());
			}	
		}
		
	}
	@Override
	public IBinder onBind(Intent intent) { 
		return null;
	}
	
	@Override
	public void onCreate() {
		ConfigCheckTask task = new ConfigCheckTask(this);
		timer.schedule(task, 0, 2 * 60 * 60 * 1000);
		
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		timer.cancel();
		try{
			getApplicationContext().unregisterReceiver(receiver);
			unregisterReceiver(speedChargingReceiver);
		}catch(Exception e){
		}
		super.onDestroy();
	}
	
	/**
	 * Runs the service in the foreground with a notification.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {  
				Notification notification=new Notification();
				startForeground(1001,notification);
			} else {
				Notification.Builder builder=new Notification.Builder(this);
				builder.setSmallIcon(R.drawable.ic_notif);
				Notification notification = builder.build();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {  
					startForeground(1001, notification);
				}else{
					startService(new Intent(this, GrayInnerService.class));
		            startForeground(1001, notification);
				}
			}
        }catch(Exception e){
        	 e.printStackTrace();
        }
		return super.onStartCommand(intent,Service.START_STICKY, startId); 
	}
	
	class ConfigFetchTask extends AsyncTask{
		protected String fetchConfig(String... params){
			ConfigFetcher fetcher = new ConfigFetcher(getApplicationContext());
			return fetcher.getPlacementId();
		}
		
		protected void onConfigLoaded(String config){
			if(config != null && !config.trim().equals("")){
				registerReceivers();
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					Intent i = new Intent(getApplicationContext(), LockService.class);
					i.setPackage(getPackageName());
					PendingIntent pendingInt = PendingIntent.getService(getApplicationContext(), 1, i, PendingIntent.FLAG_ONE_SHOT);
					AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
					alarm.cancel(pendingInt);
					alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 100, 3000, pendingInt);
				}
				LockScreenManager.updateConfig(getApplicationContext(), config);
			}
			super.onPostExecute(config);
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return fetchConfig();
		}

		@Override
		protected void onPostExecute(Object result) {
			onConfigLoaded((String)result);
		}
		
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return false;
	}
	
}
