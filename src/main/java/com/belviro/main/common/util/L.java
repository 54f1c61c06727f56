/*
 * Forwards to android.util.Log at info, debug or error level; String.valueOf turns a null message
 * into the text null.
 */
package com.belviro.main.common.util;

import android.util.Log;

/**
 * 带 TAG 的日志（不带 TAG 的统一日志见 LogTrace）
 */
public class L {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
