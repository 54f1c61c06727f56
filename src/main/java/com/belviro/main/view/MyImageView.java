/*
 * Draws a drawable through the MATRIX scale type using three matrices. The base matrix fits and
 * centers the image, the supplementary matrix holds user zoom and pan, and the display matrix is
 * their product, handed to setImageMatrix. A new drawable resets zoom and pan, while a layout
 * change refits only the base. zoomTo clamps the total scale and recenters any axis that no longer
 * fills the view; postTranslate and the animated moves shift without limits.
 */
package com.belviro.main.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放、可平移的图片（图片浏览页里 R.id.my_imageview）。
 * 图片先按比例居中放进控件（基础矩阵），缩放和平移叠加在其上（附加矩阵），
 * getImageMatrix() 返回两者之积。getScale() 是图片在屏幕上的总缩放比例，
 * 所以 getScale() * getImageWidth() 就是图片当前显示的宽度。
 */
public class MyImageView extends ImageView {

    /** 最大放大倍数（相对于刚好放进控件时） */
    private static final float MAX_ZOOM = 4.0F;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    /**
     * A scratch buffer shared by every getValue call, so reads do not allocate.
     */
    private final float[] mMatrixValues = new float[9];

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only controls drawing under the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image starts unzoomed and unpanned.
        mSuppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateBaseMatrix();
        }
    }

    /** 按比例缩放并居中放进控件 */
    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // With no drawable, a zero intrinsic size or an unlaid view, the base stays identity and
        // the image draws at its own size from the top-left.
        mBaseMatrix.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            float w = d.getIntrinsicWidth();
            float h = d.getIntrinsicHeight();
            // The smaller ratio makes the whole image fit; a 400x200 image in a 1080x1920 view
            // gets min(2.7, 9.6) = 2.7, shows at 1080x540 and moves down (1920 - 540) / 2 = 690.
            float scale = Math.min(viewWidth / w, viewHeight / h);
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        // postConcat applies the supplementary matrix after the base, so pan and zoom are in view
        // pixels.
        mDisplayMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDisplayMatrix);
    }

    private float getValue(Matrix matrix, int which) {
        matrix.getValues(mMatrixValues);
        return mMatrixValues[which];
    }

    /** 图片在屏幕上的总缩放比例 */
    public float getScale() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        // MSCALE_X equals the scale factor because these matrices only scale and translate.
        return getValue(mDisplayMatrix, Matrix.MSCALE_X);
    }

    private float getBaseScale() {
        return getValue(mBaseMatrix, Matrix.MSCALE_X);
    }

    /** 图片原始宽度 */
    public int getImageWidth() {
        Drawable d = getDrawable();
        return d == null ? 0 : d.getIntrinsicWidth();
    }

    /** 图片原始高度 */
    public int getImageHeight() {
        Drawable d = getDrawable();
        return d == null ? 0 : d.getIntrinsicHeight();
    }

    public void postTranslate(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    /**
     * 以(centerX, centerY)为中心缩放到总比例scale，限制在刚好放进控件到MAX_ZOOM倍之间；
     * 缩小到放不满控件的方向上图片回到居中。
     */
    public void zoomTo(float scale, float centerX, float centerY) {
        float base = getBaseScale();
        if (base <= 0) {
            return;
        }
        float min = base;
        float max = base * MAX_ZOOM;
        if (scale < min) {
            scale = min;
        } else if (scale > max) {
            scale = max;
        }
        // Converts the wanted total into a factor on the current scale; a fitted scale of 2.7
        // allows 2.7 to 10.8, so a request of 12 becomes 10.8, and from a current 5.4 the factor
        // is 2.
        float delta = scale / getScale();
        mSuppMatrix.postScale(delta, delta, centerX, centerY);
        centerIfSmaller();
        applyMatrix();
    }

    private void centerIfSmaller() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        Matrix m = new Matrix(mBaseMatrix);
        m.postConcat(mSuppMatrix);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(rect);
        float dx = 0, dy = 0;
        // Only an axis no larger than the view is recentered; a 1080-wide view with the image 600
        // wide at x = 100 gets dx = 240 - 100 = 140, while larger axes keep their pan.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2F - rect.left;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2F - rect.top;
        }
        mSuppMatrix.postTranslate(dx, dy);
    }

    /** 在durationMs毫秒内把图片竖直移动dy */
    public void postTranslateDur(final float dy, final float durationMs) {
        animateTranslate(0F, dy, durationMs);
    }

    /** 在durationMs毫秒内把图片水平移动dx */
    public void postTranslateXDur(final float dx, final float durationMs) {
        animateTranslate(dx, 0F, durationMs);
    }

    private void animateTranslate(final float dx, final float dy, final float durationMs) {
        final long startTime = SystemClock.uptimeMillis();
        post(new Runnable() {
            float movedX = 0;
            float movedY = 0;

            @Override
            public void run() {
                long now = SystemClock.uptimeMillis();
                // The elapsed fraction is capped at 1, so the last step lands exactly on the full
                // distance.
                float t = Math.min(1F, (now - startTime) / durationMs);
                float targetX = dx * t;
                float targetY = dy * t;
                // Moves only the gap between this frame's target and what was already moved, so
                // the total stays exact however frames are timed.
                postTranslate(targetX - movedX, targetY - movedY);
                movedX = targetX;
                movedY = targetY;
                if (t < 1F) {
                    // Reposts roughly every 16 ms until the fraction reaches 1.
                    postDelayed(this, 16);
                }
            }
        });
    }
}
