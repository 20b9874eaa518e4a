/*
 * Static holder for one preloaded Facebook native ad and its prepared view. preloadAd calls loadAd
 * only when no ad is held or the last successful load is over an hour old. NativeAdListener then
 * fills ad and adView and stamps the time through AdPreferences. getAd returns the ad only while
 * it is fresh, and takeAdView hands the view out once. placementId must be set before loadAd,
 * since every load reads it.
 */
package net.prirovik.lockscreen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;

public class NativeAdManager {
	
	public static String placementId = null;
	static NativeAd ad = null;
	static View adView = null;
	
	/**
	 * Clears the field, so a view is handed out only once; later calls return null until the next
	 * load completes.
	 */
	public static View takeAdView(){
		View temp = adView;
		adView = null;
		return temp;
	}
	
	public static void preloadAd(Context context) {
		if (isAdExpired(context)) {
			loadAd(context);
		}
	}
	
	/**
	 * Fills the title, call-to-action, icon and cover image views of a layout that has these ids,
	 * then registers the whole view for ad clicks. A null ad leaves the view untouched.
	 */
	public static void bindAdView(Context context, NativeAd ad, View adView) {

		if (ad == null) {
			return;
		}

		ImageView adIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);

		TextView adTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);

		Button adCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);

		ImageView adCoverImage = (ImageView) adView
				.findViewById(R.id.nativeAdImage);

		// Setting the Text
		adTitle.setText(ad.getAdTitle());
		adCallToAction.setText(ad.getAdCallToAction());

		// Download and setting the ad icon.
		NativeAd.downloadAndDisplayImage(ad.getAdIcon(), adIcon);

		// Download and setting the cover image.
		NativeAd.Image adCoverImageObj = ad.getAdCoverImage();

		int width = adCoverImageObj.getWidth();
		int height = adCoverImageObj.getHeight();

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		// The cover is the screen width minus 54 dp wide, with the height scaled to keep the
		// image's aspect ratio. For example, a 1080 px screen at density 3 gives 918 px, so a
		// 1200x627 image gets a height of 627*918/1200, which is 479.
		adCoverImage
				.setLayoutParams(new FrameLayout.LayoutParams(
						(int) (screenWidth - 54 * displayMetrics.density),
						(int) (height * ((double) (screenWidth - 54 * displayMetrics.density) / (double) width))));
		
		NativeAd.downloadAndDisplayImage(adCoverImageObj, adCoverImage);

		// Register the whole ad view to listen for clicks.
		ad.registerViewForInteraction(adView);

}
	
	public static void setPlacementId(String placementId) {
		NativeAdManager.placementId = placementId;
	}
	
	public static void loadAd(Context context) {
		try
        {
            // Registers these device hashes as test devices, so those devices receive test ads.
            AdSettings.addTestDevice("274c77ae1fd6c3cf08480cfcaec35a80");
    		AdSettings.addTestDevice("16CB7B881931A533E944CA56C14A6530");
    		AdSettings.addTestDevice("4D4BA03117087249AD12148653F0CFAC");
            
			// Replaces the held ad before it has loaded. The load stamp is updated only by
			// NativeAdListener on success.
			ad = new NativeAd(context, placementId);  
			ad.setAdListener(new NativeAdListener(context));  
			ad.loadAd();  
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static NativeAd getAd(Context context) {
		NativeAd temp = null;
		if (!isAdExpired(context)) {
			temp = ad;
		}
		return temp;
	}

	/**
	 * The ad is expired when none is held or when more than 3 600 000 ms have passed since the
	 * stamp. For example, a load 59 minutes ago is fresh and one 61 minutes ago is expired. A
	 * stamp of 0 is always expired.
	 */
	private static boolean isAdExpired(Context context) {
		boolean expired = true;

		if (ad != null && (System.currentTimeMillis() - AdPreferences.getInstance(context).getLastPreloadAdTime()) <= 3600000) {
			expired = false;
		}

		return expired;
	}
}
