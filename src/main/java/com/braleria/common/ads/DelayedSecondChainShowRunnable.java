/*
 * Runnable that SecondChainAdListener posts with a delay; when run, it asks InterstitialAdState to
 * show secondChainAd.
 */
package com.braleria.common.ads;

class DelayedSecondChainShowRunnable
  implements Runnable
{
  final SecondChainAdListener listener;
  
  DelayedSecondChainShowRunnable(SecondChainAdListener listener)
  {
    this.listener = listener;
  }
  
  public void run()
  {
    InterstitialAdState.showAd(InterstitialAdState.secondChainAd);
  }
}
