/*
 * Stand-in for com.symetor.ccbnetpay.util.CcbSdkLogUtil (a bank's pay SDK, not served).
 * Writes the pay code's log lines to the Android log.
 */
package com.symetor.ccbnetpay.util;

import android.util.Log;

public class CcbSdkLogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
