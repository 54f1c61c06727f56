/*
 * Stand-in for me.iwf.photopicker.PhotoPreview (a photo picker library), which is not served.
 * builder().setPhotos(..).setCurrentItem(..).start(activity) opens PhotoPreviewActivity for
 * REQUEST_CODE; it shows the photos, lets one be removed, and returns the remaining paths under
 * KEY_SELECTED_PHOTOS.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPreview {

    public static final int REQUEST_CODE = 302;

    public static final String KEY_SELECTED_PHOTOS = PhotoPicker.KEY_SELECTED_PHOTOS;

    static final String EXTRA_CURRENT_ITEM = "CURRENT_ITEM";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private ArrayList<String> photos = new ArrayList<String>();
        private int currentItem;

        public Builder setPhotos(ArrayList<String> photos) {
            this.photos = photos;
            return this;
        }

        public Builder setCurrentItem(int currentItem) {
            this.currentItem = currentItem;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, PhotoPreviewActivity.class);
            intent.putStringArrayListExtra(KEY_SELECTED_PHOTOS, new ArrayList<String>(photos));
            intent.putExtra(EXTRA_CURRENT_ITEM, currentItem);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
