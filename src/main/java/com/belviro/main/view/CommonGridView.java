/*
 * Makes a GridView report the height of all its rows so it can sit whole inside a list row.
 */
package com.belviro.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表行里的GridView：按全部格子的高度测量，自己不滚动
 */
public class CommonGridView extends GridView {

    public CommonGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, so AT_MOST lets the
        // grid take its full height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
