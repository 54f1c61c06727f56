/*
 * Stand-in for com.tencent.TIMUserStatusListener (Tencent IM SDK, not served).
 * Told when the IM account is logged in elsewhere or its signature has expired. The stand-in keeps
 * the listener (TIMManager.setUserStatusListener) but has no server that would raise either event.
 */
package com.tencent;

public interface TIMUserStatusListener {

    void onForceOffline();

    void onUserSigExpired();
}
