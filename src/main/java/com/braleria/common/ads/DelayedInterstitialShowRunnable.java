/*
 * Runnable that InterstitialAdListener posts through a Handler delay; when run, it shows
 * interstitialAd through InterstitialAdState.
 */
package com.braleria.common.ads;

class DelayedInterstitialShowRunnable
  implements Runnable
{
  final InterstitialAdListener listener;
  
  DelayedInterstitialShowRunnable(InterstitialAdListener listener)
  {
    this.listener = listener;
  }
  
  public void run()
  {
    InterstitialAdState.showAd(InterstitialAdState.interstitialAd);
  }
}
