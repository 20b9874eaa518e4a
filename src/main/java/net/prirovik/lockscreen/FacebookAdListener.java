/*
 * Facebook ads listener that passes each loaded ad to SpeedChargingActivity.showNativeAd with a
 * null second argument. Load errors are logged under the zwtad tag, and clicks are ignored.
 */
package net.prirovik.lockscreen;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

class FacebookAdListener implements AdListener {
	final SpeedChargingActivity activity;
	
	FacebookAdListener(SpeedChargingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onAdClicked(Ad ad) {
	}

	@Override
	public void onAdLoaded(Ad ad) {
		if(ad != null){
			// The cast requires that this listener is only attached to NativeAd instances.
			activity.showNativeAd((NativeAd)ad, null);
		}
	}

	@Override
	public void onError(Ad ad, AdError error) {
		Log.d("zwtad", "facebook ad error:"+error.getErrorMessage());
	}

}
