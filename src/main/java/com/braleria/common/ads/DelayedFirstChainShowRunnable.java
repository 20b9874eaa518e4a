/*
 * Runnable that FirstChainAdListener posts with a delay; when run, it asks InterstitialAdState to
 * show firstChainAd.
 */
package com.braleria.common.ads;

class DelayedFirstChainShowRunnable
  implements Runnable
{
  final FirstChainAdListener listener;
  
  DelayedFirstChainShowRunnable(FirstChainAdListener listener)
  {
    this.listener = listener;
  }
  
  public void run()
  {
    InterstitialAdState.showAd(InterstitialAdState.firstChainAd);
  }
}
