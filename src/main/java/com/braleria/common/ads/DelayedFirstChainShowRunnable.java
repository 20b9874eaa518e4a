package com.braleria.common.ads;

class DelayedFirstChainShowRunnable
  implements Runnable
{
  final FirstChainAdListener listener;
  
  DelayedFirstChainShowRunnable(FirstChainAdListener paramFirstChainAdListener)
  {
    this.listener = paramFirstChainAdListener;
  }
  
  public void run()
  {
    InterstitialAdState.showAd(InterstitialAdState.firstChainAd);
  }
}
