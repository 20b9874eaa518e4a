package com.braleria.common.ads;

class DelayedInterstitialShowRunnable
  implements Runnable
{
  final InterstitialAdListener listener;
  
  DelayedInterstitialShowRunnable(InterstitialAdListener paramInterstitialAdListener)
  {
    this.listener = paramInterstitialAdListener;
  }
  
  public void run()
  {
    InterstitialAdState.showAd(InterstitialAdState.interstitialAd);
  }
}
