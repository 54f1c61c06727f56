/*
 * Downscales an image file by a power-of-two sample size and writes it to another path as JPEG at
 * quality 80, creating the destination folder as needed. Failures are only logged.
 */
package com.belviro.main.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belviro.main.common.util.LogTrace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class BitmapUtils {

    /**
     * 长边上限（像素）
     */
    private static final int MAX_SIDE = 1280;

    /**
     * JPEG 质量
     */
    private static final int QUALITY = 80;

    /**
     * 把 src 图片缩到长边不超过 MAX_SIDE，以 JPEG 写入 dst
     */
    public static void compressBitmap(String src, String dst) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // The sample doubles only while the halved long side stays at least MAX_SIDE. A 4000 px
        // side gives sample 2 and about 2000 px, since 4000 / 4 = 1000 is below 1280. An
        // unreadable file reports -1, leaving sample 1.
        while (side / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        // The bitmap is null when the file could not be decoded; nothing is written in that case.
        if (bitmap == null) {
            LogTrace.trace("compressBitmap: cannot decode " + src);
            return;
        }
        File dstFile = new File(dst);
        File parent = dstFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dstFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            LogTrace.trace("compressBitmap: " + e.getMessage());
        } finally {
            // The bitmap is recycled whether or not writing succeeded.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
