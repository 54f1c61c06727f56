/*
 * Reads the display's pixel width and height from the context's resources, and sets a view's size
 * in pixels.
 */
package com.belviro.main.bitmap;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 屏幕尺寸与 View 尺寸
 */
public class CommonUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 设置 View 的宽高（像素）
     */
    public static void setViewSize(View view, int width, int height) {
        // The view must already have layout parameters; they are changed in place and set again so
        // the new size takes effect.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
