package com.ixlelio.gntutils.camera.image;

import android.app.Activity;

import com.ixlelio.gntutils.GNTDefaultSettings;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

@SuppressWarnings("WeakerAccess")
public class GNTImage {

    /**
     * Not final. Default width and height in pixels for the oval crop and the square crop without
     * a size argument.
     */
    private static int MAX_CROP_SIZE = 640;

    /**
     * Starts the crop activity with an oval crop shape.
     *
     * @param activity the activity that receives the crop result
     */
    public static void cropCircleImage(Activity activity) {
        // The crop result comes back to this activity's onActivityResult, not to the caller of
        // this method.
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .setActivityTitle(GNTDefaultSettings.getInstance().getDisplay_name())
                .setAspectRatio(1, 1)
                .setRequestedSize(MAX_CROP_SIZE, MAX_CROP_SIZE)
                .setCropShape(CropImageView.CropShape.OVAL)
                .start(activity);
    }

    /**
     * Starts the crop activity with a square crop shape.
     *
     * @param activity  the activity that receives the crop result
     * @param imageSize the requested width and height of the result
     */
    public static void cropSquareImage(Activity activity, int imageSize) {
        // imageSize is used for both width and height, which matches the 1:1 aspect ratio.
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .setActivityTitle(GNTDefaultSettings.getInstance().getDisplay_name())
                .setAspectRatio(1, 1)
                .setRequestedSize(imageSize, imageSize)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .start(activity);
    }

    /**
     * Starts the crop activity with a square crop shape.
     *
     * @param activity the activity that receives the crop result
     */
    public static void cropSquareImage(Activity activity) {
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .setActivityTitle(GNTDefaultSettings.getInstance().getDisplay_name())
                .setAspectRatio(1, 1)
                .setRequestedSize(MAX_CROP_SIZE, MAX_CROP_SIZE)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .start(activity);
    }
}
