/*
 * Stand-in for net.bither.util.CompressTools (a libjpeg-based image compressor), which is not
 * served. A small working replacement built on Android's Bitmap APIs: compressToFile scales the
 * image down to fit maxWidth x maxHeight (keeping its aspect ratio), writes it in the chosen format
 * and quality as <destination dir>/<file name>.<format>, and reports onStart / onSuccess(File) /
 * onFail(String) on the calling thread.
 */
package net.bither.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressTools {

    private int maxWidth;
    private int maxHeight;
    private int quality;
    private Bitmap.CompressFormat bitmapFormat;
    private String fileName;
    private String destinationDirectoryPath;

    private CompressTools() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public interface OnCompressListener {
        void onStart();

        void onFail(String error);

        void onSuccess(File file);
    }

    public void compressToFile(File file, OnCompressListener listener) {
        listener.onStart();
        try {
            listener.onSuccess(compress(file));
        } catch (IOException e) {
            listener.onFail(e.getMessage());
        }
    }

    private File compress(File source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("cannot read image: " + source);
        }
        int limitW = maxWidth > 0 ? maxWidth : options.outWidth;
        int limitH = maxHeight > 0 ? maxHeight : options.outHeight;
        int sample = 1;
        while (options.outWidth / (sample * 2) >= limitW && options.outHeight / (sample * 2) >= limitH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + source);
        }
        float scale = Math.min(1f, Math.min((float) limitW / bitmap.getWidth(), (float) limitH / bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File dir = new File(destinationDirectoryPath);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create directory: " + dir);
        }
        File out = new File(dir, fileName + "." + bitmapFormat.name().toLowerCase());
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(bitmapFormat, quality, stream);
        } finally {
            stream.close();
            bitmap.recycle();
        }
        return out;
    }

    public static class Builder {
        private final CompressTools tools = new CompressTools();

        public Builder setMaxWidth(int maxWidth) {
            tools.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            tools.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            tools.quality = quality;
            return this;
        }

        public Builder setBitmapFormat(Bitmap.CompressFormat format) {
            tools.bitmapFormat = format;
            return this;
        }

        public Builder setFileName(String fileName) {
            tools.fileName = fileName;
            return this;
        }

        public Builder setDestinationDirectoryPath(String path) {
            tools.destinationDirectoryPath = path;
            return this;
        }

        public CompressTools build() {
            return tools;
        }
    }
}
