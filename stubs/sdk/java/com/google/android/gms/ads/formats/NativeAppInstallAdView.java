/*
 * A stand-in for the Google Mobile Ads SDK's NativeAppInstallAdView (play-services-ads), which is
 * not served here. Plain: a FrameLayout (a layout root) that holds the ad bound to it.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {
	private NativeAppInstallAd nativeAd;

	public NativeAppInstallAdView(Context context) {
		super(context);
	}

	public NativeAppInstallAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNativeAd(NativeAppInstallAd nativeAd) {
		this.nativeAd = nativeAd;
	}
}
