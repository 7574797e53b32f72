/*
 * Static helpers for the android.hardware.Camera API that read device features and screen
 * rotation, compute display and image orientations, and open and configure a camera.
 * initializeOptimalCameraParameters is the main path. It releases any previous camera, opens the
 * one for the given id and binds it to the preview surface. It then sets the display orientation
 * and applies parameters from getOptimalParameters, which picks preview and picture sizes through
 * the two private size helpers. No state is kept between calls; the only thing carried over is the
 * Camera object passed in and returned.
 */
package com.ixlelio.gntutils.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

/**
 * The class uses the deprecated Camera API throughout, so the deprecation warnings are suppressed
 * once at class level.
 */
@SuppressWarnings("deprecation")
public class GNTCameraSettings {

    /**
     * The constructor is private because the class only holds static methods.
     */
    private GNTCameraSettings() {
    }

    public static boolean isFlashLightAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Maps the back-facing constant to front-facing, and any other value to back-facing; the
     * facing constants are treated as camera ids here.
     */
    public static int changeCamera(int camera_id) {

        return (camera_id == Camera.CameraInfo.CAMERA_FACING_BACK) ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * Returns true when the current flash mode equals FLASH_MODE_OFF; changeFlashLightMode relies
     * on exactly this result.
     */
    public static boolean isFlashLightOn(Camera camera) {

        return Camera.Parameters.FLASH_MODE_OFF.equals(
                camera.getParameters().getFlashMode());
    }

    public static void setCameraDisplayOrientation(Activity activity, int camera_id, Camera camera) {

        Camera.CameraInfo camera_info = new Camera.CameraInfo();
        Camera.getCameraInfo(camera_id, camera_info);

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;

        // Converts the Surface rotation constant into degrees; any value not listed leaves 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int display_orientation;
        // Front camera example: a sensor orientation of 270 with the screen at 90 gives (270 + 90)
        // % 360 = 0, then (360 - 0) % 360 = 0.
        if (camera_info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            display_orientation = (camera_info.orientation + degrees) % 360;
            // compensate the mirroring of the front camera
            display_orientation = (360 - display_orientation) % 360;
        } else {
            // Back camera example: a sensor orientation of 90 with the screen at 0 gives (90 - 0 +
            // 360) % 360 = 90. Adding 360 keeps the value non-negative before the modulo.
            display_orientation = (camera_info.orientation - degrees + 360) % 360;
        }

        camera.setDisplayOrientation(display_orientation);

        camera.getParameters().setRotation(display_orientation);
    }

    /**
     * Does the same arithmetic as setCameraDisplayOrientation on raw values. With mirroring,
     * rotation 90 and screen 270 give (270 + 90) % 360 = 0; without mirroring they give (270 - 90
     * + 360) % 360 = 180. compensateForMirroring only matters when mirrorOrientation is true.
     */
    public static int getRelativeImageOrientation(int rotation, int screenOrientationDegrees, boolean mirrorOrientation, boolean
            compensateForMirroring) {
        int result = 0;
        if (mirrorOrientation) {
            result = (screenOrientationDegrees + rotation) % 360;
            if (compensateForMirroring) result = (360 - result) % 360;
        } else {
            result = (screenOrientationDegrees - rotation + 360) % 360;
        }
        return result;
    }

    /**
     * Applies the same rotation-to-degrees mapping as setCameraDisplayOrientation, but reads the
     * display from the WindowManager service of any Context instead of from an Activity.
     */
    public static int getDisplayRotation(Context context) {

        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final int rotation = wm.getDefaultDisplay().getRotation();

        int degrees = 0;

        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        return degrees;
    }

    /**
     * The old camera is stopped and released before the new one is opened, since the hardware
     * cannot be held twice. On any failure this returns null, even though the old camera is
     * already released; a new camera that failed its setup is released too.
     */
    public static Camera initializeOptimalCameraParameters(Activity activity, GNTCameraPreview
            preview, Camera camera, int camera_id, int screenWidth, int screenHeight) {

        try {

            if (camera != null) {
                // stop existing preview
                camera.stopPreview();
                // release "old" camera
                camera.release();
            }

            camera = GNTCamera.getCameraInstance(camera_id);
            camera.setPreviewDisplay(preview.getHolder());

            setCameraDisplayOrientation(activity, camera_id, camera);

            // Parameters are read from the new camera, adjusted, and written back in a single
            // setParameters call.
            Camera.Parameters optimal_parameters = getOptimalParameters(camera, screenWidth, screenHeight);
            camera.setParameters(optimal_parameters);

        } catch (Exception e) {
            e.printStackTrace();
            // A camera that opened but could not be set up is released, so later opens can get it.
            if (camera != null)
                camera.release();
            camera = null;
        }

        return camera;
    }

    static Camera.Parameters getOptimalParameters(Camera camera, int screenWidth, int screenHeight) {

        //get camera parameters
        Camera.Parameters parameters = camera.getParameters();

        // A NullPointerException from either size helper leaves the camera's current sizes in
        // place; the focus mode below is still applied.
        try {

            //setting preview and picture sizes
            Camera.Size preview_size = getOptimalPreviewSize(parameters, screenWidth, screenHeight);
            parameters.setPreviewSize(preview_size.width, preview_size.height);
            // The picture size is chosen from the preview size just picked, so both share an
            // aspect ratio when the camera offers one that matches.
            Camera.Size picture_size = getOptimalPictureSize(parameters, preview_size);
            parameters.setPictureSize(picture_size.width, picture_size.height);

        } catch (NullPointerException e) {

            // something went wrong when measuring camera resolution, use default
            e.printStackTrace();

        }

        // setting auto focus mode
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        return parameters;
    }

    /**
     * Toggles the flash. Because isFlashLightOn is true for FLASH_MODE_OFF, a current mode of off
     * becomes on, and any other mode becomes off. The parameters are only returned, so the caller
     * must pass them to setParameters for the change to take effect.
     */
    public static Camera.Parameters changeFlashLightMode(Camera camera) {

        Camera.Parameters parameters = camera.getParameters();

        // check if device has a flash light; a camera without one lists no flash modes
        if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(
                Camera.Parameters.FLASH_MODE_ON)
                && parameters.getSupportedFlashModes().contains(
                Camera.Parameters.FLASH_MODE_OFF)) {

            if (GNTCameraSettings.isFlashLightOn(camera))
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);

            else
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }

        return parameters;
    }

    private static Camera.Size getOptimalPreviewSize(Camera.Parameters parameters, int
            screenWidth, int screenHeight) {

        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size optimal_size = null;

        // assuming preview sizes are ordered in a way like: 1920x1080, 1280x720, ..., ..., 704x576, ...
        Camera.Size preview_size = sizes.get(0); // set to highest image resolution size

        // Keeps the last size whose width is greater than or equal to that of the first entry. The
        // first entry always matches itself, so for 1920x1080, 1280x720, 1920x1088 the result is
        // 1920x1088.
        for (int j = 0; j < sizes.size(); j++) {

            if (sizes.get(j).width > preview_size.width) {

                optimal_size = sizes.get(j);

            } else if (sizes.get(j).width == preview_size.width) {

                optimal_size = sizes.get(j);
            }

        }

        if (optimal_size == null)
            optimal_size = preview_size;

        return optimal_size;
    }

    private static Camera.Size getOptimalPictureSize(Camera.Parameters parameters, Camera.Size
            preview_size) {

        List<Camera.Size> picture_sizes;
        // If no supported picture size has the preview's ratio, the first listed size is returned.
        Camera.Size picture_size = (Camera.Size) parameters
                .getSupportedPictureSizes().get(0);

        // getting correct picture size
        picture_sizes = parameters.getSupportedPictureSizes();
        // Ratios are height over width and are compared with exact float equality. A 1280x720
        // preview gives 0.5625, which matches 1920x1080 but not 1600x1200.
        float preview_ratio = (float) preview_size.height / (float) preview_size.width;
        float picture_ratio;
        for (Camera.Size size : picture_sizes) {
            picture_ratio = (float) size.height / (float) size.width;
            if (preview_ratio == picture_ratio) {
                picture_size = size;
                break;
            }
        }

        return picture_size;
    }


}
