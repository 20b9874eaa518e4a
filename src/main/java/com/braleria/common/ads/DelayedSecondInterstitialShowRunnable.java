/*
 * Runnable that SecondInterstitialAdListener posts through a Handler delay; when run, it shows
 * secondInterstitialAd through InterstitialAdState.
 */
package com.braleria.common.ads;

class DelayedSecondInterstitialShowRunnable
  implements Runnable
{
  final SecondInterstitialAdListener listener;
  
  DelayedSecondInterstitialShowRunnable(SecondInterstitialAdListener listener)
  {
    this.listener = listener;
  }
  
  public void run()
  {
    InterstitialAdState.showAd(InterstitialAdState.secondInterstitialAd);
  }
}
