/*
 * Lazily created shared holder of a PhotoItem list. It exposes the list's size and bounds-checked
 * items.
 */
package com.belviro.main.manager;

import com.belviro.main.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 待选照片列表
 */
public class PhotoManager {

    private static PhotoManager instance;

    private List<PhotoItem> photoList = new ArrayList<PhotoItem>();

    private PhotoManager() {
    }

    public static synchronized PhotoManager getInstance() {
        if (instance == null) {
            instance = new PhotoManager();
        }
        return instance;
    }

    public int getPhotoListSize() {
        return photoList.size();
    }

    /**
     * Out-of-range positions, such as -1 or the size, return null instead of throwing.
     */
    public PhotoItem getPhotoListItem(int position) {
        return position >= 0 && position < photoList.size() ? photoList.get(position) : null;
    }
}
