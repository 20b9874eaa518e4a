package net.prirovik.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crash.report.ErrorReporter;

import org.json.JSONObject;

public class LockBroadcastReceiver extends BroadcastReceiver{

	private boolean shouldShowLockScreen(Context context, Intent intent){
        Log.d("lstest","speed charging state:"+AdPreferences.getInstance(context).isSpeedCharging());
		if(AdPreferences.getInstance(context).isSpeedCharging() 
				&& AdPreferences.getInstance(context).isLsPolicyEnabled()){
		}else{
			return false;
		}
		
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
			try{
				Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				if(batteryStatus == null){
					return false;
				}
				int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
				if(plugged == 0){
					return false;
				}
			}catch(Exception e){
				ErrorReporter.getInstance().logger.logException(e);
			}
		}else{
			if(!AdPreferences.getInstance(context).isPowerConnected()){
				return false;
			}
		}
        
        String config = PreferenceManager.getDefaultSharedPreferences(context).getString("lsConfig", null);
		if(config != null){
			try{
				JSONObject json = new JSONObject(config);
				boolean result = json.getBoolean("result");
				if(!result){
					return false;
				}
			}catch(Exception e){
				Log.e("read local json error", "Read local lock screen json error");
				ErrorReporter.getInstance().logger.log("Read local lock screen json error");
				return false;
			}
			
			if(Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())){
				return true;
			}
			if(Intent.ACTION_USER_PRESENT.equals(intent.getAction())){
				long current = System.currentTimeMillis();
				long last = AdPreferences.getInstance(context).getLastSpeedChargingTime();
                Log.d("lstest","cur time:"+current+" last:"+last);
				if(current - last > 3 * 60 * 1000){
					return true;
				}
			}
			if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())){
				return true;
			}
		}
		
		return false;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		//start lock screen service
		Intent service = new Intent(context, LockService.class);
		context.startService(service);
		
		if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
			AdPreferences.getInstance(context).setPowerConnected(true);
		}
		if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
			AdPreferences.getInstance(context).setPowerConnected(false);
		}
		//show lockscreen
		if(shouldShowLockScreen(context, intent)){
			Intent i = new Intent(context, SpeedChargingActivity.class);
			if(LockScreenManager.activityClass != null){
				i.setClass(context, LockScreenManager.activityClass);
			}
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			AdPreferences.getInstance(context).setLastSpeedChargingTime(System.currentTimeMillis());
		}
	}
	
}
