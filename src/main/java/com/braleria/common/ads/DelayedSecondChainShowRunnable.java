package com.braleria.common.ads;

class DelayedSecondChainShowRunnable
  implements Runnable
{
  final SecondChainAdListener listener;
  
  DelayedSecondChainShowRunnable(SecondChainAdListener paramSecondChainAdListener)
  {
    this.listener = paramSecondChainAdListener;
  }
  
  public void run()
  {
    InterstitialAdState.showAd(InterstitialAdState.secondChainAd);
  }
}
