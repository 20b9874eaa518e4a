package net.prirovik.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.crash.report.ErrorReporter;

import org.json.JSONObject;

public class LockScreenManager {
	public static Class activityClass = null;
	public static LockScreenListener listener;
	public static LockScreenCallback callback;

	public static void openSettings(Activity activity){
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivity(intent);
	}
	
	public static void updateConfig(Context context, String config){
		NativeAdManager.setPlacementId(config);
		NativeAdManager.preloadAd(context);
	}
	
	public static void init(Context context, LockScreenCallback call,Class activity, String primaryUrl, String secondaryUrl){
		ConfigFetcher.PRIMARY_URL = primaryUrl;
		ConfigFetcher.SECONDARY_URL = secondaryUrl;
		activityClass = activity;
		callback=call;
		Intent intent = new Intent(context, LockService.class);
		context.startService(intent);
		
	}
	
	public static void initWithDefaultClass(Context context, LockScreenCallback call, String primaryUrl, String secondaryUrl){
		init(context, call, activityClass, primaryUrl, secondaryUrl);
	}
	
	public static boolean isEnabled(Context context){
		try{
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	        String config = pref.getString("lsConfig", null);
	        if(config != null){
				JSONObject json = new JSONObject(config);
				boolean result = json.getBoolean("result");
				if(result){
					return true;
				}else{
					return false;
				}
			}
		}catch(Exception e){
			ErrorReporter.getInstance().logger.logException(e);
		}
		return false;
	}

}
