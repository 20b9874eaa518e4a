/*
 * A stand-in for the Google Mobile Ads SDK's AdLoader (play-services-ads), which is not served
 * here. Plain: the app never builds one with listeners, so a load has no one to tell and ends here.
 */
package com.google.android.gms.ads;

public class AdLoader {
	public void loadAd(AdRequest adRequest) {
	}
}
