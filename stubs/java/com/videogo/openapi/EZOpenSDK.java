/*
 * Stand-in for com.videogo.openapi.EZOpenSDK (Ezviz camera-device SDK, not served).
 * Lets the code run: library set-up, SDK logging and P2P switches do nothing.
 */
package com.videogo.openapi;

import android.app.Application;

public class EZOpenSDK {

    public static void initLib(Application application, String appKey, String specialSign) {
    }

    public static void showSDKLog(boolean show) {
    }

    public static void enableP2P(boolean enable) {
    }
}
