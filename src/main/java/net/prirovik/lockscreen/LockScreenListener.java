/*
 * Declares one callback, onAdLoaded, which takes no arguments and returns nothing.
 */
package net.prirovik.lockscreen;

public interface LockScreenListener {
	void onAdLoaded();
}
