/*
 * Last slot in the preload chain of interstitials. Unlike the earlier slots, a failed load here
 * requests nothing further; it only clears the loading flags, so no further preload starts from
 * this listener.
 */
package com.braleria.common.ads;

import com.google.android.gms.ads.AdListener;

final class FifthPreloadAdListener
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
    InterstitialAdState.slotLoading = false;
    InterstitialAdState.adShown = false;
    InterstitialAdState.loading = false;
  }
  
  public void onAdLoaded()
  {
    InterstitialAdState.currentAd = InterstitialAdState.fifthPreloadAd;
    InterstitialAdState.slotLoading = false;
  }
  
  public void onAdOpened()
  {
    InterstitialAdState.loading = false;
    InterstitialAdState.onAdDisplayed();
  }
}
