/*
 * Keeps the app's interstitial ad state in static fields, so every caller shares one set of ads
 * and flags. initAds builds the ads that a session start uses. preloadAd builds the preload ads
 * and starts loading the first of them. showAd then either covers the screen for a preloaded ad or
 * requests the session's ad, and reset ends an ad's turn.
 */
package com.braleria.common.ads;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.braleria.freemusic.MainActivity;

public class InterstitialAdState
{
  public static boolean sessionActive = false;
  public static boolean skipNextAd = false;
  public static boolean adShowing = false;
  static boolean adShown = false;
  static boolean loading = false;
  static boolean slotLoading = false;
  static boolean awaitingAd = false;
  static boolean skipNextShow = false;
  static boolean busy = false;
  static boolean preferDelayed = true;
  /**
   * False by default, so showAd requests only interstitialAd and the first chain ad is never
   * loaded from there.
   */
  static boolean fallbackEnabled = false;
  /**
   * Milliseconds before ResetAdStateRunnable runs after a preloaded ad takes the screen; 1000 is
   * one second.
   */
  static long delayMillis = 1000L;
  static InterstitialAd interstitialAd;
  static InterstitialAd secondInterstitialAd;
  static InterstitialAd firstChainAd;
  static InterstitialAd secondChainAd;
  static InterstitialAd thirdChainAd;
  static InterstitialAd firstPreloadAd;
  static InterstitialAd secondPreloadAd;
  static InterstitialAd thirdPreloadAd;
  static InterstitialAd fourthPreloadAd;
  static InterstitialAd fifthPreloadAd;
  static InterstitialAd currentAd;
  
  // The ads a session start waits for; on a failed load each listener falls back to the next.
  public static void initAds(Activity activity)
  {
    interstitialAd = newAd(activity, new InterstitialAdListener());
    secondInterstitialAd = newAd(activity, new SecondInterstitialAdListener());
    firstChainAd = newAd(activity, new FirstChainAdListener());
    secondChainAd = newAd(activity, new SecondChainAdListener());
    thirdChainAd = newAd(activity, new AdListener() {});
  }
  
  // The ads loaded ahead: the one that loads becomes currentAd for the next session start.
  public static void preloadAd(Activity activity)
  {
    firstPreloadAd = newAd(activity, new FirstPreloadAdListener());
    secondPreloadAd = newAd(activity, new SecondPreloadAdListener());
    thirdPreloadAd = newAd(activity, new ThirdPreloadAdListener());
    fourthPreloadAd = newAd(activity, new FourthPreloadAdListener());
    fifthPreloadAd = newAd(activity, new FifthPreloadAdListener());
    loadNextAd();
  }
  
  private static InterstitialAd newAd(Activity activity, AdListener listener)
  {
    // Each ad gets the same unit id, and its listener is set before any loadAd call can start.
    InterstitialAd ad = new InterstitialAd(activity);
    ad.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
    ad.setAdListener(listener);
    return ad;
  }
  
  // A preloaded ad shows after delayMillis behind the full-screen view; without one the
  // session's ad is requested and its listener shows it once loaded.
  public static void showAd()
  {
    if (currentAd != null)
    {
      busy = true;
      MainActivity.instance.fullscreenAdView.setVisibility(View.VISIBLE);
      MainActivity.instance.progressWheel.stopSpinning();
      // new Handler() binds to the calling thread's Looper, so this branch needs a thread that has
      // one, such as the UI thread, which the view calls above need anyway.
      new Handler().postDelayed(new ResetAdStateRunnable(), delayMillis);
      return;
    }
    // No preloaded ad is waiting, so the flags mark a request in flight before loadAd is called.
    awaitingAd = true;
    loading = true;
    interstitialAd.loadAd(new AdRequest.Builder().build());
    if (fallbackEnabled) {
      firstChainAd.loadAd(new AdRequest.Builder().build());
    }
  }
  
  static void showAd(InterstitialAd ad)
  {
    // An ad that has not loaded cannot show, so the full-screen cover is taken down instead of
    // staying up with nothing over it.
    if (ad.isLoaded()) {
      ad.show();
    } else {
      reset();
    }
  }
  
  // Ends an ad's turn: the full-screen view goes away.
  static void reset()
  {
    adShowing = false;
    MainActivity.instance.fullscreenAdView.setVisibility(View.GONE);
  }
  
  static void loadNextAd()
  {
    // Only the first preload ad is loaded here, and preloadAd must have run first, or
    // firstPreloadAd is null.
    slotLoading = true;
    firstPreloadAd.loadAd(new AdRequest.Builder().build());
  }
  
  static void onAdDisplayed()
  {
    // adShown stays true once any ad has displayed, while adShowing is cleared again by reset.
    adShown = true;
    adShowing = true;
  }
}
