/*
 * Drives the first ad in a chain of on-demand interstitials. A failed load moves on to
 * secondChainAd. An awaited load is either shown after delayMillis or stored as currentAd. Closing
 * resets shared state and loads the next ad.
 */
package com.braleria.common.ads;

import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.braleria.freemusic.MainActivity;

final class FirstChainAdListener
  extends AdListener
{
  public void onAdClosed()
  {
    InterstitialAdState.adShown = false;
    InterstitialAdState.loading = false;
    InterstitialAdState.reset();
    InterstitialAdState.loadNextAd();
  }
  
  public void onAdFailedToLoad(int errorCode)
  {
    InterstitialAdState.secondChainAd.loadAd(new AdRequest.Builder().build());
  }
  
  public void onAdLoaded()
  {
    if (InterstitialAdState.awaitingAd)
    {
      // skipNextShow consumes one load: the flag is cleared and the ad is neither shown nor
      // stored, while awaitingAd stays set.
      if (InterstitialAdState.skipNextShow)
      {
        InterstitialAdState.skipNextShow = false;
      }
      else
      {
        MainActivity.instance.fullscreenAdView.setVisibility(View.VISIBLE);
        MainActivity.instance.progressWheel.stopSpinning();
        InterstitialAdState.awaitingAd = false;
        // Unlike the other chain listeners, busy alone forces the delayed show. Example: busy
        // true, preferDelayed false and fallbackEnabled false still posts the runnable.
        if ((InterstitialAdState.busy) || ((InterstitialAdState.preferDelayed) && (!InterstitialAdState.adShown)) || ((!InterstitialAdState.preferDelayed) && (InterstitialAdState.fallbackEnabled))) {
          new Handler().postDelayed(new DelayedFirstChainShowRunnable(this), InterstitialAdState.delayMillis);
        } else {
          InterstitialAdState.reset();
          InterstitialAdState.currentAd = InterstitialAdState.firstChainAd;
        }
      }
    }
    InterstitialAdState.loading = false;
    InterstitialAdState.busy = false;
  }
  
  public void onAdOpened()
  {
    InterstitialAdState.onAdDisplayed();
  }
}
