package com.braleria.common.ads;

class DelayedSecondInterstitialShowRunnable
  implements Runnable
{
  final SecondInterstitialAdListener listener;
  
  DelayedSecondInterstitialShowRunnable(SecondInterstitialAdListener paramSecondInterstitialAdListener)
  {
    this.listener = paramSecondInterstitialAdListener;
  }
  
  public void run()
  {
    InterstitialAdState.showAd(InterstitialAdState.secondInterstitialAd);
  }
}
