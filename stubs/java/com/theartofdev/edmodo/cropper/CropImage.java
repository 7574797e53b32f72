// Stand-in for the Android Image Cropper library's CropImage (com.theartofdev.edmodo.cropper), which no registry serves.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Starts CropImageActivity, which lets the user pick an image, crops it and answers the starting
 * activity under CROP_IMAGE_ACTIVITY_REQUEST_CODE: RESULT_OK with the cropped file's Uri,
 * CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error, or RESULT_CANCELED when nothing was picked.
 */
public final class CropImage {

    /**
     * 203 is the value the app's activities compare with literally.
     */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_OPTIONS = "cropper.options";
    static final String EXTRA_RESULT_URI = "cropper.result_uri";
    static final String EXTRA_RESULT_ERROR = "cropper.result_error";

    static final String OPTION_TITLE = "title";
    static final String OPTION_ASPECT_X = "aspect_x";
    static final String OPTION_ASPECT_Y = "aspect_y";
    static final String OPTION_WIDTH = "width";
    static final String OPTION_HEIGHT = "height";
    static final String OPTION_OVAL = "oval";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /**
     * @return the result carried by a crop answer, or null for an answer without data
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    public static final class ActivityBuilder {

        private final Bundle mOptions = new Bundle();

        ActivityBuilder() {
        }

        /**
         * There is no crop window to draw guide lines on, so this changes nothing.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /**
         * There is no crop window to touch, so this changes nothing.
         */
        public ActivityBuilder setMultiTouchEnabled(boolean enabled) {
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence title) {
            mOptions.putCharSequence(OPTION_TITLE, title);
            return this;
        }

        /**
         * The crop is the largest centred part of the picture with this width to height ratio.
         */
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            mOptions.putInt(OPTION_ASPECT_X, aspectRatioX);
            mOptions.putInt(OPTION_ASPECT_Y, aspectRatioY);
            return this;
        }

        /**
         * The cropped picture is scaled to this size in pixels.
         */
        public ActivityBuilder setRequestedSize(int width, int height) {
            mOptions.putInt(OPTION_WIDTH, width);
            mOptions.putInt(OPTION_HEIGHT, height);
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            mOptions.putBoolean(OPTION_OVAL, shape == CropImageView.CropShape.OVAL);
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_OPTIONS, mOptions);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri mUri;
        private final Exception mError;

        ActivityResult(Uri uri, Exception error) {
            mUri = uri;
            mError = error;
        }

        public Uri getUri() {
            return mUri;
        }

        public Exception getError() {
            return mError;
        }
    }
}
