package com.belviro.main.cook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belviro.main.R;

/**
 * 食谱列表（CookListView）的头部；内容在 R.id.detail_cooklistview_header 里
 */
public class CookListViewHeader extends LinearLayout {

    public CookListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public CookListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.cooklistview_header, this, true);
    }
}
