/*
 * Shows whatever ad is in currentAd, then clears it and the busy flag.
 */
package com.braleria.common.ads;

final class ResetAdStateRunnable
  implements Runnable
{
  public void run()
  {
    InterstitialAdState.showAd(InterstitialAdState.currentAd);
    InterstitialAdState.currentAd = null;
    InterstitialAdState.busy = false;
  }
}
