/*
 * An activity shown over the lock screen, with a start-edge drawer, a surface view and an ad
 * container. onCreate either shows the ad NativeAdManager already holds, together with any view it
 * kept for it, or, when there is none but a placement id is set, starts loading a new NativeAd
 * with a FacebookAdListener on this activity. showNativeAd puts the ad into the container and
 * replaces its listener with an AdClickFinishListener.
 */
package net.prirovik.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.ads.NativeAd;

public class SpeedChargingActivity extends Activity{
	
	private ViewGroup adContainer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.activity_speed_charging);
		
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.speed_charging_drawer);
		drawerLayout.addDrawerListener(new DrawerCloseListener(this));
		// false opens the drawer at once, with no animation, so the screen starts with it open.
		drawerLayout.openDrawer(Gravity.START, false);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.speed_charging_surface);
		surfaceView.getHolder().addCallback(new SurfaceCallbackListener(this));
		adContainer = (ViewGroup) findViewById(R.id.speed_charging_ad_container);
		
		NativeAd ad = NativeAdManager.getAd(this);
		// With no held ad and no placement id, nothing is loaded and the container stays empty.
		if(ad != null){
			showNativeAd(ad, NativeAdManager.takeAdView());
		}else if(NativeAdManager.placementId != null){
			ad = new NativeAd(this, NativeAdManager.placementId);
			ad.setAdListener(new FacebookAdListener(this));
			ad.loadAd();
		}
	}
	
	void showNativeAd(NativeAd ad, View adView){
		// A null view means none was kept, so one is inflated unattached (false) and bound here;
		// addView below attaches it exactly once.
		if(adView == null){
			adView = LayoutInflater.from(this).inflate(R.layout.facebook_ad_unit_1, adContainer, false);
			NativeAdManager.bindAdView(this, ad, adView);
		}
		ad.setAdListener(new AdClickFinishListener(this));
		adContainer.addView(adView);
	}
	
	/**
	 * Sends the same broadcast as DrawerClosedRunnable, but from doInBackground, so off the main
	 * thread.
	 */
	class DrawerClosedTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			sendBroadcast(new Intent("LOCK_SERVICE_SPEEDCHARGING_LASTTIME"));
			return null;
		}
	}
}
