/*
 * Facebook ads listener that closes the given SpeedChargingActivity as soon as the user clicks an
 * ad. The load and error callbacks do nothing.
 */
package net.prirovik.lockscreen;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

class AdClickFinishListener implements AdListener{

	final SpeedChargingActivity activity;
	
	AdClickFinishListener(SpeedChargingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onAdClicked(Ad ad) {
		activity.finish();
	}

	@Override
	public void onAdLoaded(Ad ad) {
	}

	@Override
	public void onError(Ad ad, AdError error) {
	}
	
}
