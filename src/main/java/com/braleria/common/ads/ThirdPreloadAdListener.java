/*
 * Third slot of the preload chain. A load stores thirdPreloadAd in currentAd and clears
 * slotLoading, a failure falls through to fourthPreloadAd, and a close clears the flags, resets
 * state and starts the next load.
 */
package com.braleria.common.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

final class ThirdPreloadAdListener
  extends AdListener
{
  public void onAdClosed()
  {
    InterstitialAdState.slotLoading = false;
    InterstitialAdState.adShown = false;
    InterstitialAdState.loading = false;
    InterstitialAdState.reset();
    InterstitialAdState.loadNextAd();
  }
  
  public void onAdFailedToLoad(int errorCode)
  {
    InterstitialAdState.fourthPreloadAd.loadAd(new AdRequest.Builder().build());
  }
  
  public void onAdLoaded()
  {
    InterstitialAdState.currentAd = InterstitialAdState.thirdPreloadAd;
    InterstitialAdState.slotLoading = false;
  }
  
  public void onAdOpened()
  {
    InterstitialAdState.slotLoading = false;
    InterstitialAdState.onAdDisplayed();
  }
}
