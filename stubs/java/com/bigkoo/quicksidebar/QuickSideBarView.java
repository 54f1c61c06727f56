/*
 * Stand-in for com.bigkoo.quicksidebar.QuickSideBarView (QuickSideBar), which is not served.
 * A small working A-Z letter bar: draws the letters setLetters gives it one under the other,
 * highlights the letter under the finger and tells the listener which letter and index it is, and
 * when touching starts and ends.
 */
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;

import java.util.ArrayList;
import java.util.List;

public class QuickSideBarView extends View {

    private static final int COLOR_NORMAL = Color.rgb(0x66, 0x66, 0x66);
    private static final int COLOR_CHOSEN = Color.rgb(0x1E, 0x88, 0xE5);

    private final List<String> mLetters = new ArrayList<String>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMaxTextSize;
    private int mChoose = -1;
    private OnQuickSideBarTouchListener mListener;

    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetters(List<String> letters) {
        mLetters.clear();
        mLetters.addAll(letters);
        mChoose = -1;
        invalidate();
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        int content = getHeight() - getPaddingTop() - getPaddingBottom();
        return mLetters.isEmpty() ? 0 : (float) content / mLetters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        mPaint.setTextSize(Math.min(mMaxTextSize, itemHeight * 0.8f));
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mLetters.size(); i++) {
            mPaint.setColor(i == mChoose ? COLOR_CHOSEN : COLOR_NORMAL);
            mPaint.setFakeBoldText(i == mChoose);
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2f;
            canvas.drawText(mLetters.get(i), x, centerY - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.isEmpty()) {
            return false;
        }
        float y = event.getY();
        float itemHeight = itemHeight();
        int index = itemHeight <= 0 ? 0 : (int) ((y - getPaddingTop()) / itemHeight);
        index = Math.max(0, Math.min(mLetters.size() - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onLetterTouching(true);
                }
                choose(index, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                choose(index, y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                invalidate();
                if (mListener != null) {
                    mListener.onLetterTouching(false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void choose(int index, float y) {
        if (index == mChoose) {
            return;
        }
        mChoose = index;
        invalidate();
        if (mListener != null) {
            mListener.onLetterChanged(mLetters.get(index), index, y);
        }
    }
}
