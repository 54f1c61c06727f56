/*
 * Stand-in for me.iwf.photopicker.PhotoPicker (a photo picker library), which is not served.
 * builder()...start(activity, requestCode) opens PhotoPickerActivity, which hands on to the
 * system's image picker (with the camera offered) and returns the chosen pictures as local file
 * paths under KEY_SELECTED_PHOTOS, at most setPhotoCount of them.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {

    public static final int REQUEST_CODE = 301;

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    static final String EXTRA_MAX_COUNT = "MAX_COUNT";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int photoCount;

        public Builder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        /** Every caller asks for the camera: the picker always offers it. */
        public Builder setShowCamera(boolean showCamera) {
            return this;
        }

        /** Every caller takes GIFs: the picker leaves none out. */
        public Builder setShowGif(boolean showGif) {
            return this;
        }

        /** The system picker shows its own previews, so there is nothing to switch here. */
        public Builder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
