/*
 * Declares no methods; implementing it adds no behaviour.
 */
package net.prirovik.lockscreen;

public interface LockScreenCallback {
}
