/*
 * Crops a picture to a square. onCreate decodes the file named by the "path" extra, shrinking it
 * by powers of two and turning it upright by its EXIF orientation, then puts a ClipImageView over
 * the whole container. That view keeps one Matrix from picture pixels to screen; drags and pinches
 * change it, and keepFrameCovered shifts it after every move so the picture keeps covering the
 * centred frame. On confirm, clip draws the framed area into a new square bitmap, which
 * saveAndReturn writes as a JPEG to a new file in the image cache directory and returns in the
 * result's "path" extra. A missing or undecodable picture ends the screen with a toast and no
 * result set, so the caller gets RESULT_CANCELED.
 */
package com.belviro.main.activity.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.file.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪：显示 "path" 指向的图片，用户拖动、双指缩放使要保留的部分落在正方形框内，
 * 点“确定”把框内部分存成 JPEG，并以 RESULT_OK 在 "path" 中返回它的路径。
 */
public class ClipImageActivity extends BasicAppCompatActivity {

    /** Longest side the picture is decoded to. */
    private static final int MAX_DECODE_SIZE = 1280;

    /**
     * Assigned only after a successful decode, and the confirm listener is attached after it, so
     * saveAndReturn always has a view to clip.
     */
    private ClipImageView mClipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        initLayout("裁剪图片", true, true, "确定");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());

        String path = getIntent().getStringExtra("path");
        if (path != null && path.startsWith("file://")) {
            path = path.substring(7);
        }
        Bitmap bitmap = path == null ? null : decode(path);
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Created in code rather than in the layout; its frame and starting scale are set in
        // onSizeChanged once the container lays it out.
        mClipView = new ClipImageView(this, bitmap);
        ((FrameLayout) findViewById(R.id.clip_image_container)).addView(mClipView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        findViewById(R.id.public_head_in).setOnClickListener(v -> saveAndReturn());
    }

    private void saveAndReturn() {
        Bitmap clipped = mClipView.clip();
        // The millisecond timestamp gives each crop its own file name, so an earlier crop is not
        // overwritten.
        File file = new File(FileUtil.getImageCacheDir(this), "clip_" + System.currentTimeMillis() + ".jpg");
        // The result of mkdirs is not checked; if the directory still cannot be made, opening the
        // stream throws and the IOException branch below handles it.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // Closing sits in finally so the stream is closed even if compress throws.
                out.close();
            }
        } catch (IOException e) {
            // On failure the screen stays open with no result, so the user can confirm again.
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("path", file.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Decodes the file at most MAX_DECODE_SIZE on its longer side, turned upright by its EXIF tag.
     */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longer side fits, since inSampleSize works in powers of
        // two; a 4000×3000 file gives 4000 > 1280, then 2000 > 1280, then 1000, so sample is 4 and
        // the result is about 1000×750. An unreadable file leaves outWidth and outHeight at -1,
        // the loop does not run, and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Only the three pure rotations are handled; any other EXIF value, including the mirrored
        // ones, leaves the picture as decoded.
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            // If the EXIF data cannot be read, the picture is kept as decoded rather than failing
            // the whole load.
            degrees = 0;
        }
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            // For 90 and 270 degrees width and height swap, so 1000×750 becomes 750×1000;
            // filtering is on for a smooth result.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        return bitmap;
    }

    /**
     * Shows the picture under a centred square frame. One finger moves the picture, two fingers
     * zoom it; the picture always covers the whole frame.
     */
    static class ClipImageView extends View {

        private final Bitmap mBitmap;
        /**
         * Maps picture pixels to view coordinates; onDraw, clip and keepFrameCovered all read this
         * one matrix.
         */
        private final Matrix mMatrix = new Matrix();
        /**
         * The square crop frame in view coordinates; empty until onSizeChanged, which clip uses to
         * detect a view that has no size yet.
         */
        private final RectF mFrame = new RectF();
        private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint mShadePaint = new Paint();
        private final Paint mBorderPaint = new Paint();

        /**
         * Position of the dragging finger at the previous event, so each move translates by the
         * difference.
         */
        private float mLastX;
        private float mLastY;
        /**
         * Distance between pointers 0 and 1 at the previous pinch event; the ratio of the new to
         * this value is the zoom factor.
         */
        private float mLastDistance;

        ClipImageView(Context context, Bitmap bitmap) {
            super(context);
            mBitmap = bitmap;
            // Translucent black drawn over everything outside the frame.
            mShadePaint.setColor(0x99000000);
            mBorderPaint.setColor(Color.WHITE);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            // A 2 dp border, converted to pixels with the screen density.
            mBorderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The frame side is 80% of the shorter view side; a 1080×1920 view gives side 864 and
            // a frame from (108, 528) to (972, 1392).
            float side = Math.min(w, h) * 0.8f;
            mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
            // Starts with the picture filling the frame, centred on it.
            float scale = minScale();
            // setScale replaces the whole matrix, so every size change resets zoom and position.
            mMatrix.setScale(scale, scale);
            // Centres the scaled picture on the frame; a 1000×750 picture in that 864 frame gets
            // scale 1.152, size 1152×864, and offset (-36, 528).
            mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * scale / 2,
                    mFrame.centerY() - mBitmap.getHeight() * scale / 2);
        }

        private float minScale() {
            // Taking the larger ratio makes the shorter picture side match the frame exactly while
            // the longer side overflows, so the frame is fully covered; 1000×750 against 864 gives
            // max(0.864, 1.152) = 1.152.
            return Math.max(mFrame.width() / mBitmap.getWidth(), mFrame.height() / mBitmap.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
            int w = getWidth();
            int h = getHeight();
            // Four bands (above, below, left and right of the frame) shade everything except the
            // frame itself.
            canvas.drawRect(0, 0, w, mFrame.top, mShadePaint);
            canvas.drawRect(0, mFrame.bottom, w, h, mShadePaint);
            canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
            canvas.drawRect(mFrame.right, mFrame.top, w, mFrame.bottom, mShadePaint);
            canvas.drawRect(mFrame, mBorderPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // getActionMasked strips the pointer index bits, so ACTION_POINTER_DOWN and
            // ACTION_POINTER_UP match for any finger.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Taken when a second finger lands, so the first pinch move compares against
                    // the spread at that moment.
                    mLastDistance = distance(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The finger left on the screen continues the drag from where it is.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    mLastX = event.getX(remaining);
                    mLastY = event.getY(remaining);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Two or more fingers zoom and a single finger drags; with three or more, only
                    // pointers 0 and 1 count.
                    if (event.getPointerCount() >= 2) {
                        float d = distance(event);
                        // The check avoids dividing by zero when the last distance is 0.
                        if (mLastDistance > 0) {
                            float factor = d / mLastDistance;
                            float[] v = new float[9];
                            mMatrix.getValues(v);
                            float scale = v[Matrix.MSCALE_X];
                            // Keeps the picture at least as large as the frame; at scale 1.2 with
                            // minScale 1.152, a factor of 0.9 would give 1.08, so the factor
                            // becomes 0.96. There is no upper bound on zoom.
                            if (scale * factor < minScale()) {
                                factor = minScale() / scale;
                            }
                            // Scaling about the midpoint of the two fingers keeps that point under
                            // the fingers.
                            mMatrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2,
                                    (event.getY(0) + event.getY(1)) / 2);
                        }
                        // Updated even when no scaling happened, so the next move compares against
                        // the current spread.
                        mLastDistance = d;
                    } else {
                        mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                        mLastX = event.getX();
                        mLastY = event.getY();
                    }
                    // Runs after both a drag and a pinch, since either can expose part of the
                    // frame.
                    keepFrameCovered();
                    invalidate();
                    break;
            }
            // Consuming every event, including ACTION_DOWN, is what makes Android deliver the
            // later MOVE and POINTER events to this view.
            return true;
        }

        private static float distance(MotionEvent event) {
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(dx * dx + dy * dy);
        }

        /** Moves the picture back so that no part of the frame is left uncovered. */
        private void keepFrameCovered() {
            // Maps the picture's bounds through the matrix; with only scale and translate applied,
            // this is exactly its on-screen rectangle.
            RectF r = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mMatrix.mapRect(r);
            float dx = 0;
            float dy = 0;
            // A picture left edge inside the frame is moved left, otherwise an exposed right edge
            // is moved right; with the frame at 108 and the left edge at 150, dx is -42. Because
            // the scale never drops below minScale, both edges can't be inside at once, so one
            // branch per axis is enough.
            if (r.left > mFrame.left) {
                dx = mFrame.left - r.left;
            } else if (r.right < mFrame.right) {
                dx = mFrame.right - r.right;
            }
            if (r.top > mFrame.top) {
                dy = mFrame.top - r.top;
            } else if (r.bottom < mFrame.bottom) {
                dy = mFrame.bottom - r.bottom;
            }
            mMatrix.postTranslate(dx, dy);
        }

        /**
         * The part of the picture inside the frame, as shown. Before the view has a size, the
         * centred square of the picture.
         */
        Bitmap clip() {
            // Before the view has a size there is no frame; a 1000×750 picture then gives side 750
            // taken from x 125, y 0.
            if (mFrame.isEmpty()) {
                int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
                return Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2,
                        (mBitmap.getHeight() - side) / 2, side, side);
            }
            // The output size follows the frame's size on screen, not the picture's resolution, so
            // the 864 frame gives an 864×864 bitmap whatever the zoom.
            int side = Math.round(mFrame.width());
            Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            // Moving the canvas so the frame's top-left corner is the origin makes drawing with
            // the same matrix reproduce exactly what is shown inside the frame.
            canvas.translate(-mFrame.left, -mFrame.top);
            canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
            return out;
        }
    }
}
