/*
 * Resolves the app's cache, image-cache, pending-upload and video folders, creating each on
 * demand. Also offers recursive delete, recursive size and size formatting. The image and upload
 * folders sit inside the cache directory, so clearing that tree removes them, while the video
 * folder lives under the internal files directory.
 */
package com.belviro.main.common.file;

import android.content.Context;

import com.belviro.main.common.util.LogTrace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 应用目录与文件操作。
 * 缓存目录（可由设置页清理）：cache/，其下 image/（图片缓存）、file/（待上传的压缩图片）；
 * 视频目录：files/video/。
 */
public class FileUtil {

    private static final String DIR_IMAGE = "image";
    private static final String DIR_FILE = "file";
    private static final String DIR_VIDEO = "video";

    /**
     * Returns the directory whether or not creation succeeded, so callers get the path either way.
     */
    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 应用缓存目录
     */
    public static String getCacheDir(Context context) {
        return mkdirs(context.getCacheDir()).getAbsolutePath();
    }

    /**
     * 图片缓存目录
     */
    public static String getImageCacheDir(Context context) {
        return mkdirs(new File(getCacheDir(context), DIR_IMAGE)).getAbsolutePath();
    }

    /**
     * 临时文件目录（压缩后待上传的图片），发布成功后整体删除
     */
    public static File getFileFile(Context context) {
        return mkdirs(new File(getCacheDir(context), DIR_FILE));
    }

    /**
     * 录像目录
     */
    public static File getVideoTakeFile(Context context) {
        return mkdirs(new File(context.getFilesDir(), DIR_VIDEO));
    }

    public static String getVideoTakeDir(Context context) {
        return getVideoTakeFile(context).getAbsolutePath();
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first because File.delete fails on a non-empty directory.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error; in that case only the directory itself is
            // attempted.
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 把文本（UTF-8）写入文件，覆盖原内容
     */
    public static void writeFileSdcard(String path, String text) {
        // Creates missing parent folders, then overwrites the file. Null text produces an empty
        // file, and write errors are only logged.
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            mkdirs(parent);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write((text == null ? "" : text).getBytes("UTF-8"));
        } catch (IOException e) {
            LogTrace.trace("writeFileSdcard " + path + " failed: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 文件或目录的总字节数
     */
    public static long getDirSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // Adds file lengths recursively. A missing file counts as 0, and unreadable folders
        // contribute nothing.
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    /**
     * 字节数转为 B / KB / MB / GB 文本
     */
    public static String getDirSizeToString(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Each unit starts at 1024 of the one below: 512 gives "512B", 1536 gives "1.50KB" and 3 *
        // 1024 * 1024 gives "3.00MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
