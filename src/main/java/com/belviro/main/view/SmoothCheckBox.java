/*
 * Draws a round check box sized to the view's padded content area. When unchecked it draws a
 * stroked ring; when checked it draws a filled disc with a stroked tick path on top. setChecked
 * stores the state and requests a redraw.
 */
package com.belviro.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形复选框：未选中时是灰色圆圈，选中时是绿色实心圆加白色对勾；选中状态由 setChecked 设置。
 */
public class SmoothCheckBox extends View {

    private static final int COLOR_CHECKED = 0xff25b38a;
    private static final int COLOR_UNCHECKED_STROKE = 0xffb0b0b0;
    private static final int COLOR_TICK = 0xffffffff;

    private boolean mChecked;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTickPath = new Path();

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the smaller padded side and the circle sits at that area's centre, so
        // a 40×30 content area gives radius 15.
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w, h) / 2F;
        float cx = getPaddingLeft() + w / 2F;
        float cy = getPaddingTop() + h / 2F;
        // The stroke grows with the radius but never drops below 2 px: radius 20 gives 2.5, radius
        // 10 gives 2.
        float stroke = Math.max(2F, radius / 8F);
        if (mChecked) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(COLOR_CHECKED);
            canvas.drawCircle(cx, cy, radius, mPaint);

            mTickPath.reset();
            // Tick points are fractions of the radius, so the mark scales with the view.
            mTickPath.moveTo(cx - radius * 0.45F, cy);
            mTickPath.lineTo(cx - radius * 0.1F, cy + radius * 0.35F);
            mTickPath.lineTo(cx + radius * 0.5F, cy - radius * 0.3F);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke * 1.2F);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setColor(COLOR_TICK);
            canvas.drawPath(mTickPath, mPaint);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(COLOR_UNCHECKED_STROKE);
            // The ring's radius is reduced by half the stroke so the line stays inside the content
            // area; radius 20 and stroke 2.5 draw at 18.75.
            canvas.drawCircle(cx, cy, radius - stroke / 2F, mPaint);
        }
    }
}
