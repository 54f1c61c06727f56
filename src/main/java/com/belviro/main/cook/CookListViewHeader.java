/*
 * Builds the menu list header by inflating R.layout.cooklistview_header straight into this
 * vertical LinearLayout, since attachToRoot is true.
 */
package com.belviro.main.cook;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belviro.main.R;

/**
 * 食谱列表（CookListView）的头部；内容在 R.id.detail_cooklistview_header 里
 */
public class CookListViewHeader extends LinearLayout {

    public CookListViewHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.cooklistview_header, this, true);
    }
}
