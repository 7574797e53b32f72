/*
 * Wraps Android runtime permission requests behind static methods keyed by the int constants
 * below. Each constant both picks which permission to ask for and is passed as the request code,
 * so the activity's permission result callback receives the same number. On API levels below 23
 * every request method returns without doing anything. Only the location path checks the current
 * grant before asking.
 */
package com.ixlelio.gntutils.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class GNTPermission
{
    /**
     * These values are the request codes handed to requestPermissions, so match permission results
     * against them.
     */
    public static final int CAMERA_PERMISSION=1;
    public static final int STORAGE_WRITE_PERMISSION=2;
    public static final int LOCATION_PERMISSION=3;
    public static final int CALL_PHONE_PERMISSION = 4;
    public static final int CAMERA_AND_STORAGE_WRITE_PERMISSION=5;

    /**
     * Package-private, so outside callers use only the static methods.
     */
    GNTPermission(){}

    //requests camera and storage write permission on Marshmallow and above
    public static void requestMultipleCameraPermission(Activity mActivity){
        // Runtime requests exist only from API 23; older versions grant at install time, so
        // nothing is asked.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Both permissions go in one request and come back under code 5.
            mActivity.requestPermissions(
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_AND_STORAGE_WRITE_PERMISSION);
        }
    }

    //requests location permission on Marshmallow and above
    public static void requestLocationPermission(Activity mActivity){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            mActivity.requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION);
        }
    }

    /**
     * This method automatically checks the apps version and requests the
     * permission accordingly
     */
    public static void requestPermission(Activity mActivity, int type){
        // Any other type, including CAMERA_AND_STORAGE_WRITE_PERMISSION, matches no case and
        // requests nothing; requestMultipleCameraPermission asks for that pair.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (type) {
                case CAMERA_PERMISSION:
                    mActivity.requestPermissions(
                            new String[]{Manifest.permission.CAMERA},
                            CAMERA_PERMISSION);
                    break;
                case STORAGE_WRITE_PERMISSION:
                    mActivity.requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            STORAGE_WRITE_PERMISSION);
                    break;
                case LOCATION_PERMISSION:
                    // Unlike the other cases, this asks only when location is not already granted.
                    handleLocationPermissionRequest(mActivity);
                    break;
                case CALL_PHONE_PERMISSION:
                    mActivity.requestPermissions(
                            new String[]{Manifest.permission.CALL_PHONE},
                            CALL_PHONE_PERMISSION);
                    break;
            }
        }
    }

    /**
     * Handles the call to get permission for location access based on the
     * SDK version
     * @param mActivity the current activity
     */
    private static void handleLocationPermissionRequest(Activity mActivity){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(!isPermissionGranted(mActivity, LOCATION_PERMISSION)){
                mActivity.requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        LOCATION_PERMISSION);
            }
        }
    }

    /**
     * Returns true only for LOCATION_PERMISSION or CAMERA_PERMISSION when granted; any other code,
     * such as STORAGE_WRITE_PERMISSION, yields false without checking.
     */
    public static boolean isPermissionGranted(Activity mActivity,int requestCode){
        boolean isPermissionAllowed = false;
        switch (requestCode){
            case LOCATION_PERMISSION:
                isPermissionAllowed = ContextCompat.checkSelfPermission(
                        mActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED ? true : false;
                break;
            case CAMERA_PERMISSION:
                isPermissionAllowed = ContextCompat.checkSelfPermission(
                        mActivity,
                        Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED ? true : false;
                break;
        }
        return isPermissionAllowed;
    }
}
