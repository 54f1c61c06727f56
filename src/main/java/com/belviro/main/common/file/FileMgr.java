/*
 * Decodes a local image file at a reduced sample size. Returns null for a null path, or when
 * decoding fails or runs out of memory.
 */
package com.belviro.main.common.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 本地图片读取
 */
public class FileMgr {

    /**
     * 按缩小倍数 scale（inSampleSize）解码本地图片，失败返回 null
     */
    public static Bitmap readImageFile(String path, int scale) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A scale below 1 is treated as 1, which decodes at full size.
        options.inSampleSize = scale < 1 ? 1 : scale;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
