package com.ixlelio.gntutils.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the camera's live preview. The view takes the full width it is given and is as tall as
 * the camera picture at that width, so nothing is stretched; its measured size is the ratio size
 * used to pick the camera parameters.
 */
@SuppressWarnings("deprecation")
public class GNTCameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * The camera shown; the owner sets it to null after releasing the camera.
     */
    public Camera mCamera;
    private final Activity mActivity;
    private final int mCameraId;
    private float mAspect;
    private int mRatioWidth;
    private int mRatioHeight;

    public GNTCameraPreview(Activity activity, Camera camera, int cameraId) {
        super(activity);
        mActivity = activity;
        mCamera = camera;
        mCameraId = cameraId;
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            mAspect = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
        } catch (RuntimeException e) {
            mAspect = 0;
        }
        getHolder().addCallback(this);
    }

    /**
     * Turns the picture to match the screen, attaches it to this view's surface and starts it.
     */
    public void startCameraPreview() {
        if (mCamera == null) return;
        try {
            GNTCameraSettings.setCameraDisplayOrientation(mActivity, mCameraId, mCamera);
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getRatioWidth() {
        return mRatioWidth;
    }

    public int getRatioHeight() {
        return mRatioHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = mAspect > 0 ? Math.round(width * mAspect) : resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        mRatioWidth = width;
        mRatioHeight = height;
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startCameraPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null || mCamera == null) return;
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            // the preview was not running
        }
        startCameraPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The owner stops and releases the camera.
    }
}
