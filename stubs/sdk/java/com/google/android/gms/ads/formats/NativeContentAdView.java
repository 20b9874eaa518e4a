/*
 * A stand-in for the Google Mobile Ads SDK's NativeContentAdView (play-services-ads), which is not
 * served here. Plain: a FrameLayout (a layout root) that holds the ad bound to it.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeContentAdView extends FrameLayout {
	private NativeContentAd nativeAd;

	public NativeContentAdView(Context context) {
		super(context);
	}

	public NativeContentAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNativeAd(NativeContentAd nativeAd) {
		this.nativeAd = nativeAd;
	}
}
