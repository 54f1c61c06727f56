/*
 * Pairs a photo bitmap, read through a getter, with a public selection flag.
 */
package com.belviro.main.model;

import android.graphics.Bitmap;

/**
 * 待选照片
 */
public class PhotoItem {

    private Bitmap bitmap;
    public boolean isSelected;

    public Bitmap getBitmap() {
        return bitmap;
    }
}
