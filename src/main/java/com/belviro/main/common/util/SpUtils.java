/*
 * Reads and writes strings in its own preferences file, "sp_utils", which is separate from
 * ShareUtil's, using whatever Context the caller passes; a missing key reads as null.
 */
package com.belviro.main.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 简单读写
 */
public class SpUtils {

    private static final String SP_NAME = "sp_utils";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 未保存时返回 null
     */
    public static String getString(Context context, String key) {
        return getSp(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }
}
