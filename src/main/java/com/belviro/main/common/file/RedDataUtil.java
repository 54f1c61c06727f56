/*
 * Lazily created singleton that batches per-module long values in one shared editor until commit
 * writes them synchronously to a private preferences file.
 */
package com.belviro.main.common.file;

import android.content.Context;
import android.content.SharedPreferences;

import com.belviro.main.BbcApplication;

/**
 * 红点数据：按模块保存已看到的最大消息 id。put 暂存，commit 写入。
 */
public class RedDataUtil {

    private static final String SP_NAME = "red_data";

    private static RedDataUtil instance;

    /**
     * Pending batch shared by all callers; null when nothing is waiting.
     */
    private SharedPreferences.Editor editor;

    private RedDataUtil() {
    }

    public static synchronized RedDataUtil getInstance() {
        if (instance == null) {
            instance = new RedDataUtil();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return BbcApplication.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public synchronized void put(String key, long value) {
        if (editor == null) {
            editor = sp().edit();
        }
        editor.putLong(key, value);
    }

    public synchronized void commit() {
        if (editor != null) {
            // commit blocks until the values are written. Clearing the editor makes the next put
            // start a fresh batch.
            editor.commit();
            editor = null;
        }
    }

    public long getLong(String key, long defValue) {
        // Reads stored values only, so values put but not yet committed are not returned.
        return sp().getLong(key, defValue);
    }
}
