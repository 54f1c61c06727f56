/*
 * Stand-in for me.iwf.photopicker.PhotoPicker (a photo picker library), which is not served.
 * builder()...start(activity, requestCode) opens PhotoPickerActivity, which hands on to the
 * system's image picker (with the camera offered when asked) and returns the chosen pictures as
 * local file paths under KEY_SELECTED_PHOTOS, at most setPhotoCount of them.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {

    public static final int REQUEST_CODE = 301;

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int photoCount = 9;
        private boolean showCamera = true;
        private boolean showGif = false;

        public Builder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public Builder setShowGif(boolean showGif) {
            this.showGif = showGif;
            return this;
        }

        /** The system picker shows its own previews, so there is nothing to switch here. */
        public Builder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
            intent.putExtra(EXTRA_SHOW_GIF, showGif);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
