package com.ixlelio.gntutils.camera;

import android.hardware.Camera;

@SuppressWarnings("deprecation")
public class GNTCamera {

    private GNTCamera() {
    }

    /**
     * Opens the camera with the given id; null when it is missing, in use or not permitted.
     */
    public static Camera getCameraInstance(int cameraId) {
        try {
            return Camera.open(cameraId);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
