/*
 * Uploads a bitmap through the SDK on a background task, unless the last connectivity broadcast
 * reported no connection, in which case the user is offered to save the image to storage instead.
 * The constructor registers a receiver whose latest no-connectivity flag goes into a static field
 * that startUpload reads before choosing a branch. The task passes the bitmap and mOptions to the
 * SDK upload call and then shows a toast built from its count. unregisterConnectionReceiver undoes
 * the registration made in the constructor.
 */
package com.ixlelio.wsutils.uploader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.ixlelio.gntutils.GNTDialogUtils;
import com.ixlelio.gntutils.GNTLog;
import com.ixlelio.gntutils.R;
import com.ixlelio.gntutils.camera.GNTFileHandler;
import com.ixlelio.gntutils.network.GNTMultipartRequest;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.wsutils.WorldShakingSDK;

import java.util.ArrayList;

public class WSBitmapUploader {

    /**
     * Lets unregisterConnectionReceiver act only after a successful registration.
     */
    private boolean isRegistered = false;
    /**
     * Static, so every instance reads the latest broadcast; it stays false until one arrives, so
     * uploads are attempted by default.
     */
    private static boolean NO_CONNECTION;

    private Context mContext;
    private Activity mActivity;
    private Bitmap mBitmap;
    private ArrayMap<String, String> mOptions;
    private ArrayList<Bitmap> mBitmapList;
    private WorldShakingSDK mSDK;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as false, which counts as connected.
            NO_CONNECTION = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        }
    };

    public WSBitmapUploader(Activity act, WorldShakingSDK sdk) {
        mActivity = act;
        // The receiver is registered on this base context, and unregistering uses the same one.
        mContext = act.getBaseContext();
        mSDK = sdk;
        try {
            mContext.registerReceiver(mReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
            isRegistered = true;
        } catch (Exception e){
            isRegistered = false;
        }
    }

    public void unregisterConnectionReceiver(){
        if (isRegistered) {
            try {
                mContext.unregisterReceiver(mReceiver);
                // Cleared only on success, so a second call does nothing; an
                // IllegalArgumentException leaves the flag set and is just printed.
                isRegistered = false;
            } catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        }
    }

    public void addBitmap(ArrayList<Bitmap> bitmap){
        try {
            // Keeps the caller's list object itself, so later changes the caller makes to it are
            // visible here.
            mBitmapList = bitmap;
        } catch (OutOfMemoryError e){
            e.printStackTrace();
            Toast.makeText(mContext, mContext.getString(R.string.default_error_message), Toast.LENGTH_SHORT).show();
        }
    }

    public void startUpload(Bitmap bitmap, ArrayMap<String, String> options){
        try {
            if(!NO_CONNECTION) {
                if (bitmap != null) {
                    // A null bitmap keeps the earlier mBitmap, which the task then receives.
                    mBitmap = bitmap;
                }
                // Stored in a field because the task reads mOptions on its background thread when
                // it runs.
                mOptions = options;
                // A new task each time, since an AsyncTask instance can be executed only once.
                new ImageUploadTask().execute(mBitmap);
            } else {
                GNTDialogUtils.createYesNoDialog(mActivity, mContext.getString(R.string.yes), mContext.getString(R.string.no),
                        mContext.getString(R.string.save_images_no_connection), new GNTDialogUtils.DialogCallback() {
                            @Override
                            public void onPositiveClick(AlertDialog dialog) {
                                // Saves the bitmap argument as passed, not mBitmap; the options
                                // are not used on this path.
                                GNTFileHandler.safeImageToStorage(bitmap, mContext.getApplicationContext());
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeClick(AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Its Integer result counts the uploads started in doInBackground.
     */
    private class ImageUploadTask extends AsyncTask<Bitmap, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Bitmap... params) {
            int count = 0;

            if(params != null) {
                // Counts the upload as started; the callbacks below arrive separately and only
                // log, so a failed upload still returns 1.
                count++;
                mSDK.uploadImage(params[0], mOptions, new GNTRequestUtils.GNTRequestCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        GNTLog.d(data);
                    }
                    @Override
                    public void onError(Throwable error) {
                        GNTLog.e(error.toString());
                    }
                }, new GNTMultipartRequest.MultipartProgressListener() {
                    @Override
                    public void transferred(long transfered, int progress) {}
                });
            }

            return count;
        }

        @Override
        protected void onPostExecute(Integer count) {
            super.onPostExecute(count);
            // For one bitmap per run doInBackground returns 1, so the toast reads "1 " followed by
            // the upload_text string.
            if(count <= 0 ) {
                execute(mBitmap);
            } else if(count == 1) {
                Toast.makeText(mActivity, count + " " + mContext.getString(R.string.upload_text), Toast.LENGTH_LONG).show();
            } else if (count > 1) {
                Toast.makeText(mActivity, count + " " + mContext.getString(R.string.upload_multiple_text), Toast.LENGTH_LONG).show();
            }
        }
    }

}
