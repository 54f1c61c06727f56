/*
 * A plain TextView subclass that adds only the constructor used when it is inflated from layout
 * XML.
 */
package com.belviro.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 动态标题文本（item_babyshow 的标题）
 */
public class MyTextView2 extends TextView {

    public MyTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
