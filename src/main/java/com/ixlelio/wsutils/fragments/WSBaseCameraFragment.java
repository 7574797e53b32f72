package com.ixlelio.wsutils.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTLog;
import com.ixlelio.gntutils.GNTToast;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.R;
import com.ixlelio.gntutils.camera.GNTCamera;
import com.ixlelio.gntutils.camera.GNTCameraImageOperator;
import com.ixlelio.gntutils.camera.GNTCameraPreview;
import com.ixlelio.gntutils.camera.GNTCameraSettings;
import com.ixlelio.gntutils.camera.GNTFileHandler;
import com.ixlelio.gntutils.camera.image.GNTImage;
import com.ixlelio.gntutils.network.GNTMultipartRequest;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.permissions.GNTPermission;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.uploader.WSBitmapUploader;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

/**
 * Base camera screen that captures a square image, optionally with an overlay, then saves or
 * uploads it. The view fields, mUploader, mSDK, mDestination and mParentContent are read here but
 * never assigned in this class, so they must be set before onResume and the listeners run.
 */
public class WSBaseCameraFragment extends WSFragment
{
    /**
     * Gallery mode state, false due to the camera view on startup
     */
    protected static boolean MODE_GALLERY = false;
    /**
     *  request code to handle when video gets selected from gallery
     */
    public static final int VIDEO_REQUEST_CODE = 6969;
    /**
     * Static text sent as the "description" field with every uploaded image.
     */
    public static String DESCRIPTION = "";




    protected View mView;

    // view buttons
    protected FrameLayout mCameraPreviewLayout;
    protected LinearLayout mLayoutCameraAction;
    protected LinearLayout mLayoutCameraUpload;
    protected ImageView mCancelButton;
    protected ImageView mUploadButton;
    protected ImageView mSaveButton;
    protected ImageView mCaptureButton;
    protected ImageView mChangeCameraButton;
    protected ImageView mFlashLightButton;
    protected ImageView mGalleryPhotoView;
    protected ImageView mCurrentImageView;
    protected ImageView mInfoIcon;

    protected RelativeLayout mOverlay;

    // default state
    protected int mCameraId;

    // Attributes
    protected int mPreviewWidth;
    protected String mDestination;


    // Camera Attributes
    protected Bitmap mCurrentImage;
    protected Bitmap mGalleryPhoto;
    protected Bitmap mMasterOverlay;
    protected Content mParentContent;
    protected Camera mCamera;
    protected Camera.Parameters mParameters;
    protected BitmapFactory.Options mOptions;
    protected GNTCameraPreview mPreview;

    protected ArrayList<Bitmap> mCapturedImageList = new ArrayList<>();
    protected WSBitmapUploader mUploader;
    /**
     * Edge length in pixels requested for the square gallery crop.
     */
    protected final static int IMAGE_SIZE = 1024;

    // SDK Object
    protected WorldShakingSDK mSDK;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        GNTPermission.requestMultipleCameraPermission(mActivity);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        GNTUIUtils.hideStatusBar(mActivity);


        // Remove the flash light button if the device has no flash light
        if (!GNTCameraSettings.isFlashLightAvailable(mActivity.getBaseContext()))
        {
            mFlashLightButton.setImageDrawable(null);
            mFlashLightButton.setOnClickListener(null);
        }

        /**
         * If the camera has been released in a previous on pause
         * safeCameraOpenInView will reallocate the camera and
         * setUpView will be called to setup an initial view to the user.
         */
        if (mCamera == null && GNTPermission.isPermissionGranted(mActivity, GNTPermission.CAMERA_PERMISSION))
        {
            safeCameraOpenInView();
            setUpView();
        }
    }


    @Override
    public void onStart()
    {
        super.onStart();
    }



    // listeners
    /**
     * Handles the result from activity when a value has been selected
     * @param requestCode Request code of the call
     * @param resultCode resultCode from the activity
     * @param data Object with data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case VIDEO_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK)
                {
                    data.getData();
                }
                break;
        }
    }

    protected void startTrimActivity(@NonNull Uri uri)
    {

    }

    /**
     * Callback called once permissions are granted, or denied
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode)
        {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Reached after the write permission requested with code 2 from the save
                    // button. The save runs now, then the camera is released and reopened so the
                    // preview is rebuilt.
                    save();
                    releaseCameraAndPreview();
                    if (mCamera == null)
                        safeCameraOpenInView();
                }
                else
                {
                    GNTToast.showToast(mActivity, getString(com.ixlelio.wsutils.R.string.write_permission_not_granted));
                }
                break;
            case 5:
                // Any answer to request 5 that leaves check 1 ungranted closes the activity,
                // because the screen cannot work without the camera.
                if (!GNTPermission.isPermissionGranted(mActivity, GNTPermission.CAMERA_PERMISSION))
                {
                    mActivity.finish();
                }
                break;
        }
    }



    // camera methods
    /**
     * This method calls the open camera method and sets up some initial parameters as well as the view
     * @return state of the operation openCamera
     */
    protected boolean safeCameraOpenInView()
    {
        boolean opened = false;
        // Every open starts from camera 0, so returning from a pause drops a camera switch the
        // user made.
        mCameraId = 0;
        mCamera = GNTCamera.getCameraInstance(mCameraId);
        if (mCamera != null)
            opened = true;
        if (opened)
        {
            mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);

            mPreview = new GNTCameraPreview(mActivity, mCamera, mCameraId);
            // A new preview view is added on each successful open. releaseCameraAndPreview removes
            // the old one, so the two must stay paired to avoid stacked previews.
            mCameraPreviewLayout.addView(mPreview);
            mPreview.startCameraPreview();
        }

        return opened;
    }

    protected void setUpView()
    {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        int width = size.x;
        float ratio = (float) height / (float) width;
        try
        {
            int preview_width = mPreview.getMeasuredWidth();
            // Before the first layout pass the measured width is 0. The display width is used
            // instead, which treats the preview as a square as wide as the screen.
            if (preview_width == 0) // avoid bugs when view was not initialized yet
                preview_width = size.x;

            /**
             * Set the height of the parent preview for camera interaction of the user
             * use the rectangle preview screen height minus the preview width
             * and subtract the height of the tool bar
             */
            RelativeLayout.LayoutParams interaction_params = ((RelativeLayout.LayoutParams) mOverlay.getLayoutParams());
            // The overlay takes the space left below the square preview and the toolbar. For
            // example, 1776 - 1080 - 168 = 528 pixels.
            interaction_params.height = height - preview_width - GNTBaseUtils.getToolbarBarHeight(mActivity);
            mOverlay.setLayoutParams(interaction_params);
            // 0.9411765 is 240/255, so the overlay stays slightly see-through.
            mOverlay.setAlpha(0.9411765f);



            RelativeLayout.LayoutParams preview_params = ((RelativeLayout.LayoutParams) mCameraPreviewLayout.getLayoutParams());
            // Margin from the top so it will go below the tool bar
            preview_params.topMargin = GNTBaseUtils.getToolbarBarHeight(mActivity);
            mCameraPreviewLayout.setLayoutParams(preview_params);


            /**
             * Change the params of the image view as the user takes a picture
             * and add the top margin to go below the action bar
             */
            RelativeLayout.LayoutParams image_params = ((RelativeLayout.LayoutParams) mCurrentImageView.getLayoutParams());
            image_params.topMargin = GNTBaseUtils.getToolbarBarHeight(mActivity);
            // use the rectangle preview screen height minus the preview width square
            // and subtract the height of the tool bar
            image_params.bottomMargin = height - preview_width - GNTBaseUtils.getToolbarBarHeight(mActivity);
            mCurrentImageView.setLayoutParams(image_params);
        }
        catch (Exception e)
        {
            // Any failure here, such as a parent that is not a RelativeLayout, leaves the previous
            // layout unchanged.
            e.printStackTrace();
        }
    }

    protected void uploadMenuView()
    {
        mLayoutCameraAction.setVisibility(View.GONE);
        mLayoutCameraUpload.setVisibility(View.VISIBLE);
    }

    protected void captureMenuView()
    {
        mLayoutCameraUpload.setVisibility(View.GONE);
        mLayoutCameraAction.setVisibility(View.VISIBLE);
    }

    protected void resetView()
    {
        MODE_GALLERY = false;
        mCurrentImageView.setImageBitmap(null);
        mCurrentImageView.setVisibility(View.GONE);
        mGalleryPhoto = null;
        mGalleryPhotoView.setImageBitmap(null);
        captureMenuView();
    }

    protected void restartCameraView()
    {
        try
        {
            if (mCamera != null)
            {
                // An existing camera only needs its preview restarted. Otherwise the camera is
                // reinitialised with the current camera id.
                mCamera.startPreview();
            }
            else
                restartCamera();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void restartCamera()
    {
        // initialize a new instance of camera parameters
        // Without a preview, as after a camera that failed to open, this takes the recovery path below.
        mCamera = mPreview == null ? null : GNTCameraSettings.initializeOptimalCameraParameters(mActivity, mPreview, mCamera, mCameraId, mPreview.getRatioWidth(), mPreview.getRatioHeight());
        if (mCamera == null || mPreview == null)
        {
            Toast.makeText(mActivity.getApplicationContext(), R.string.error_camera_null, Toast.LENGTH_LONG).show();
            // Recreating the activity is the recovery path whenever the camera cannot be
            // initialised.
            mActivity.recreate(); // if camera fails to start recreate the activity
        }
        else
        {
            mCamera.startPreview();
        }
    }

    protected void releaseCameraAndPreview()
    {
        try
        {
            if (mCamera != null)
            {
                // The preview is stopped before release, and the field is nulled so that onResume
                // sees no camera and reopens it.
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
            if (mPreview != null)
            {
                mPreview.destroyDrawingCache();
                // Detaches the released camera from the preview so the view does not keep using
                // it.
                mPreview.mCamera = null;
                mCameraPreviewLayout.removeView(mPreview);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Plays a sound effect when the picture is taken.
     */
    protected final Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback()
    {
        public void onShutter()
        {
            AudioManager mgr = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
            mgr.playSoundEffect(AudioManager.FLAG_PLAY_SOUND);
        }
    };
    protected Camera.PictureCallback mPictureCallback = new Camera.PictureCallback()
    {
        @Override
        public void onPictureTaken(byte[] data, Camera camera)
        {
            // Reads sizes from the field, not from the callback's camera argument, so mCamera must
            // still be open.
            Camera.Size pictureSize = mCamera.getParameters().getPictureSize();
            Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
            int rotation;

            // Handle options to downSize image decode it
            mOptions = new BitmapFactory.Options();
            // Decodes at reduced resolution, with the sample factor taken from the picture size
            // against the preview size, so a full-size capture is not held in memory.
            mOptions.inSampleSize = GNTCameraImageOperator.calculateInSampleSize(pictureSize.width, pictureSize.height, previewSize.width, previewSize.height);

            // reset current image to null
            mCurrentImage = null;
            mPreviewWidth = mPreview.getWidth();
            mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // Decode bitmap data and sample for memory issues
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, mOptions);

            // Get the correct image orientation and rotate to that side
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(mCameraId, info);
            boolean isCameraFront = false;

            // Front-facing is decided by comparing the camera id with CAMERA_FACING_FRONT, not by
            // reading info.facing, so only id 1 counts as front.
            if (Camera.CameraInfo.CAMERA_FACING_FRONT == mCameraId)
            {
                isCameraFront = true;
            }

            // get the display rotation
            rotation = GNTCameraSettings.getDisplayRotation(mActivity.getBaseContext());
            // calculate picture orientation
            int orientation = GNTCameraSettings.getRelativeImageOrientation(rotation, info.orientation, isCameraFront, false);
            bitmap = GNTCameraImageOperator.rotateBitmap(bitmap, orientation, mCameraId);

            /**
             * Get the dimensions of the view where preview is showing and aspect ratio
             * to adjust the size in a square
             */
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int height = size.y;
            int preview_width = mPreview.getMeasuredWidth();
            int preview_height = mPreview.getMeasuredHeight();
            int statusBarHeight = -GNTBaseUtils.getStatusBarHeight(mActivity);
            // Measurement gets precision offset: Example(size.y = 1776, preview_width = 1440, preview_height = 1420)
            int new_height = height - (preview_height - preview_width) - GNTBaseUtils.getToolbarBarHeight(mActivity);

            /**
             * Manipulate bitmap to crop and compensate for the change in orientation
             */
            // Create a bitmap to be manipulated
            Bitmap scaled_bitmap;
            float picture_ratio = (float) pictureSize.width / pictureSize.height;
            float float_width = previewSize.width;
            int i_height = previewSize.height;
            try
            {
                float preview_ratio = float_width / i_height;
                // If senseDimension and scaleDimension are the same do not scale and translate to top left
                if (picture_ratio != preview_ratio)
                {
                    /**
                     * Calculate Scale parameters for cropping image
                     * <b>scaleSize = sizeHeight / 2 - newWidth</b><br>
                     * The purpose of this calculation es to scale the image to fit the preview in width
                     * and then crop the top part to fit the square in the bottom.<br><br>
                     */
                    float scale_size_height = pictureSize.height / preview_ratio;
                    float scale_size_width = pictureSize.width / preview_ratio;
                    // Both targets come from the picture size scaled by (1 - 1/preview_ratio),
                    // with width and height swapped to match the rotated bitmap. With a 4000x3000
                    // picture and a 1280x720 preview (ratio 1.778), the bitmap is scaled to 3000 -
                    // 1687 = 1312 wide and 4000 - 2250 = 1750 high.
                    scaled_bitmap = Bitmap.createScaledBitmap(bitmap, (int) (pictureSize.height - scale_size_height), (int) (pictureSize.width - scale_size_width), true);
                }
                else
                {
                    // Just scale image if scale dimension and sense dimension ratios are the same
                    scaled_bitmap = Bitmap.createScaledBitmap(bitmap, preview_width, preview_height, true);
                }
                // crop image for the height and make it square. Scale_height modification
                mCurrentImage = Bitmap.createBitmap(scaled_bitmap, 0, 0, preview_width, new_height);

                /**
                 * Overlay bitmap on top of the current image if source is available
                 */
                if (mParentContent != null && mParentContent.getImage() != null && !mParentContent.getImage().equals(""))
                {
                    // The overlay is downloaded again on every capture while the content has an
                    // image URL. This callback waits for the download, which runs on a worker
                    // thread because the main thread may not use the network.
                    final String overlay_url = mParentContent.getImage();
                    FutureTask<Bitmap> download = new FutureTask<>(new Callable<Bitmap>()
                    {
                        @Override
                        public Bitmap call()
                        {
                            return loadBitmap(overlay_url);
                        }
                    });
                    new Thread(download).start();
                    mMasterOverlay = download.get();
                }
                if (mMasterOverlay != null)
                {
                    // The overlay is scaled to a square as wide as the preview, measured at
                    // capture or at openGallery.
                    mMasterOverlay = Bitmap.createScaledBitmap(mMasterOverlay, mPreviewWidth, mPreviewWidth, true);
                    mCurrentImage = GNTCameraImageOperator.overlay(mCurrentImage, mMasterOverlay, new Matrix(), 0);
                }

                // If image is ready show it and allow save, crop and share functions
                if (mCurrentImage != null)
                {
                    // takePicture stops the preview, so it must be restarted here before the
                    // result is shown.
                    mCamera.startPreview();
                    mCurrentImageView.setImageBitmap(mCurrentImage);
                    mCurrentImageView.setVisibility(View.VISIBLE);
                    // Every capture is appended, and the uploader receives the whole accumulated
                    // list each time. The list is emptied only after an upload task reports at
                    // least one image.
                    mCapturedImageList.add(mCurrentImage);
                    mUploader.addBitmap(mCapturedImageList);
                }
                else
                {
                    // This context comes from the Facebook SDK, which must already be initialized.
                    Toast.makeText(FacebookSdk.getApplicationContext(), mActivity.getString(R.string.default_error_message), Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };



    protected View.OnClickListener mOnCancelClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            captureMenuView();
            mCapturedImageList.remove(mCurrentImage);
            resetView();
            restartCameraView();
        }
    };

    /**
     * release, getCamera instance and restart the preview to take a photo
     */
    protected View.OnClickListener mOnCameraChangeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            mCameraId = GNTCameraSettings.changeCamera(mCameraId);
            MODE_GALLERY = false;

            // set flash light image for cameras with no flash lights
            if (Camera.CameraInfo.CAMERA_FACING_FRONT == mCameraId && GNTCameraSettings.isFlashLightAvailable(mActivity))
                mFlashLightButton.setImageDrawable(mActivity.getResources().getDrawable(com.ixlelio.wsutils.R.drawable.ic_icon_camera_flash_off));

            mCamera = mPreview == null ? null : GNTCameraSettings.initializeOptimalCameraParameters(mActivity, mPreview, mCamera, mCameraId, mPreview.getRatioWidth(), mPreview.getRatioHeight());
            if (mCamera == null || mPreview == null)
            {
                Toast.makeText(mActivity.getApplicationContext(), R.string.error_camera_null, Toast.LENGTH_LONG).show();
                mActivity.recreate(); // if camera fails to start recreate the activity
            }
            else
            {
                mCamera.startPreview();
            }
        }
    };
    /**
     * This listener handles the onClick event on the flash light button
     * uses the GNTCameraSettings to perform the operation
     */
    protected View.OnClickListener mOnFlashLightClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (mCamera != null)
            {
                if (mCameraId != Camera.CameraInfo.CAMERA_FACING_FRONT)
                {
                    // Turn on or off the flashlight
                    if (GNTCameraSettings.isFlashLightOn(mCamera))
                    {
                        mFlashLightButton.setImageDrawable(mActivity.getResources().getDrawable(com.ixlelio.wsutils.R.drawable.ic_icon_camera_flash_on));
                    }
                    else
                    {
                        mFlashLightButton.setImageDrawable(mActivity.getResources().getDrawable(com.ixlelio.wsutils.R.drawable.ic_icon_camera_flash_off));
                    }
                    // Set parameters for the flash light state on the as-is camera instance
                    mParameters = GNTCameraSettings.changeFlashLightMode(mCamera);
                    mCamera.setParameters(mParameters);
                }
                else
                    Toast.makeText(FacebookSdk.getApplicationContext(), mActivity.getString(R.string.no_flash_on_front_camera), Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * This listener is associated to the capture button.
     * Takes a picture, or recreates the activity if no camera is available.
     */
    protected View.OnClickListener mOnCaptureClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (mCamera == null)
            {
                mActivity.recreate();
                GNTToast.showToast(mActivity, mActivity.getResources().getString(com.ixlelio.wsutils.R.string.default_error_message));
            }
            else
            {
                try
                {
                    // takePicture is asynchronous. The upload menu below is switched in before the
                    // picture callback runs, and also when the camera was null.
                    mCamera.takePicture(mShutterCallback, null, mPictureCallback);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            uploadMenuView();
        }
    };

    protected View.OnClickListener mOnUploadClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // In gallery mode this is the step that adds the picked photo to mCapturedImageList,
            // so it must run before the size check below.
            calculateFinalImage();
            captureMenuView();
            if (mCapturedImageList.size() > 0)
            {
                // The task gets the same list object, not a copy. resetView does not clear it, so
                // the background task keeps reading it.
                new ImageUploadTask().execute(mCapturedImageList);
            }
            resetView();
            restartCameraView();
        }
    };
    protected View.OnClickListener mOnSaveClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Without the write permission the save is deferred. The result of request 2 calls
            // save again in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                GNTPermission.requestPermission(mActivity, GNTPermission.STORAGE_WRITE_PERMISSION);
            }
            else
            {
                save();
            }
        }
    };



    /**
     * Returns null for a malformed URL or an I/O failure. The download runs on the calling thread.
     */
    public static Bitmap loadBitmap(String url)
    {
        Bitmap bm;

        try
        {
            bm = BitmapFactory.decodeStream((InputStream) new URL(url).getContent());
        } catch (MalformedURLException e)
        {
            e.printStackTrace();
            bm = null;
        } catch (IOException e)
        {
            e.printStackTrace();
            bm = null;
        }
        return bm;
    }


    /**
     * Apply the master overlay on the current bitmap
     */
    protected void calculateFinalImage()
    {
        // Camera mode needs a captured image. Gallery mode needs a picked photo and no captured
        // image. Every other combination only shows the error toast.
        if (mCurrentImage != null && !MODE_GALLERY)
        {
            addMasterOverlay();
        }
        else if (mGalleryPhoto != null && mCurrentImage == null && MODE_GALLERY)
        {
            mCurrentImage = mGalleryPhoto;
            addMasterOverlay();
            mCapturedImageList.add(mCurrentImage);
        }
        else
        {
            Toast.makeText(FacebookSdk.getApplicationContext(), mActivity.getString(R.string.default_error_message), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Overlay mMasterOverlay on top of the current Bitmap for profile
     */
    protected void addMasterOverlay()
    {
        if (mMasterOverlay != null)
        {
            // The overlay is stretched to the image's own size, unfiltered, and the scaled copy
            // replaces mMasterOverlay.
            mMasterOverlay = Bitmap.createScaledBitmap(mMasterOverlay, mCurrentImage.getWidth(), mCurrentImage.getHeight(), false);
            mCurrentImage = GNTCameraImageOperator.overlay(mCurrentImage, mMasterOverlay);
        }
    }
    /**
     * Opens the gallery to pick and crop a square image
     */
    protected void openGallery()
    {
        // Records the preview width so a later overlay is scaled to match the on-screen square.
        mPreviewWidth = mPreview.getWidth();
        GNTImage.cropSquareImage(mActivity, IMAGE_SIZE);
    }
    /**
     * Method used to save the image to disk storage, you need the WRITE_EXTERNAL_PERMISSION
     * validated before using this method
     */
    private void save()
    {
        // save relies on this to produce mCurrentImage. resetView below does not clear
        // mCurrentImage, so later captures still see it.
        calculateFinalImage();

        GNTFileHandler.safeImageToStorage(mCurrentImage, FacebookSdk.getApplicationContext(), new GNTFileHandler.FileHandlerCallback()
        {
            @Override
            public void onSuccess()
            {
                showInfoIcon();
            }

            @Override
            public void onError()
            {
                showErrorIcon();
            }
        });
        resetView();
        restartCameraView();
    }
    private void showErrorIcon()
    {
        mInfoIcon.setImageDrawable(mActivity.getResources().getDrawable(com.ixlelio.wsutils.R.drawable.ic_icon_error));
        mInfoIcon.setVisibility(View.VISIBLE);
        fadeOutAndHideImage(mInfoIcon);

        // Hides the icon after 2000 ms, the same time as the fade below, so the icon is gone even
        // if the animation is cut short.
        new CountDownTimer(2000,1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
            }
            @Override
            public void onFinish()
            {
                mInfoIcon.setVisibility(View.GONE);
            }
        }.start();
    }
    private void showInfoIcon()
    {
        mInfoIcon.setImageDrawable(mActivity.getResources().getDrawable(com.ixlelio.wsutils.R.drawable.ic_icon_ok));
        mInfoIcon.setVisibility(View.VISIBLE);
        fadeOutAndHideImage(mInfoIcon);

        new CountDownTimer(2000,1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
            }
            @Override
            public void onFinish()
            {
                mInfoIcon.setVisibility(View.GONE);
            }
        }.start();
    }
    private void fadeOutAndHideImage(final ImageView img)
    {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(2000);

        fadeOut.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation animation)
            {
                img.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation)
            {
            }

            public void onAnimationStart(Animation animation)
            {
            }
        });

        img.startAnimation(fadeOut);
    }

    protected void onLeftToRightSwipe()
    {

    }
    protected void onRightToLeftSwipe()
    {

    }

    public class ImageUploadTask extends AsyncTask<ArrayList<Bitmap>, Void, Integer>
    {
        private final ArrayList<Bitmap> mUploaded = new ArrayList<>();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(ArrayList<Bitmap>... params)
        {
            // An empty destination starts no request and yields 0, which shows the generic error
            // toast.
            if (mDestination.isEmpty())
                return 0;

            ArrayMap <String, String> innerArray = new ArrayMap<>();
            innerArray.put("container_id", mDestination);
            innerArray.put("description", DESCRIPTION);

            // Every answer is awaited, so only the pictures that the server took are counted.
            final CountDownLatch answered = new CountDownLatch(params[0].size());
            if (params[0].size() > 0)
            {
                for(int i = 0; i < params[0].size(); i++)
                {
                    final Bitmap image = params[0].get(i);
                    mSDK.uploadImage(image, innerArray, new GNTRequestUtils.GNTRequestCallback<String>()
                    {

                        @Override
                        public void onSuccess(String result)
                        {
                            GNTLog.d(result);
                            mUploaded.add(image);
                            answered.countDown();
                        }
                        @Override
                        public void onError(Throwable exception)
                        {
                            GNTLog.e(exception.toString());
                            answered.countDown();
                        }

                    }, new GNTMultipartRequest.MultipartProgressListener()
                    {
                        @Override
                        public void transferred(long transfered, int progress)
                        {

                        }
                    });
                }
            }

            try
            {
                answered.await();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            return mUploaded.size();
        }

        @Override
        protected void onPostExecute(Integer integer)
        {
            super.onPostExecute(integer);
            // doInBackground returns the number of images uploaded: 1 shows the success icon, more
            // shows a count toast, and both take those images off the queue. 0 shows the error
            // toast, and failed images stay queued for the next upload.
            if (integer > 0)
            {
                if (integer == 1)
                {
                    showInfoIcon();
                }
                else if (integer > 1)
                {
                    Toast.makeText(mActivity, integer + " " + getString(R.string.upload_multiple_text), Toast.LENGTH_LONG).show();
                }

                // remove the uploaded images from the list
                mCapturedImageList.removeAll(mUploaded);
            }
            else if (integer == 0)
                GNTToast.showToast(mActivity, mActivity.getResources().getString(com.ixlelio.wsutils.R.string.other_error));
            else
                execute(mCapturedImageList);
        }
    }

}
