/*
 * Tracks the device location through a GoogleApiClient and the fused location provider, and
 * publishes latitude and longitude in the static LAT and LONG fields, which GNTLocationListener
 * also writes. Each constructor except the no-argument one stores the activity and client, then
 * either asks for location permission or registers connection callbacks and, if the client is
 * already connected, reads the last known location. When the client connects, periodic updates
 * start with the stored interval, fastest interval and priority; disconnectClient stops them and
 * unregisters the callbacks. A found fix is saved in the app's SharedPreferences and read back
 * when no fix is available.
 */
package com.ixlelio.gntutils.location;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.ixlelio.gntutils.GNTDialogUtils;
import com.ixlelio.gntutils.GNTGlobals;
import com.ixlelio.gntutils.permissions.GNTPermission;

@SuppressWarnings({"SpellCheckingInspection", "ununsed", "FieldCanBeLocal"})
public class GNTLocation {

    // Request code passed to startResolutionForResult, so the hosting activity can match the
    // resolution result in its onActivityResult.
    public static final int GOOGLE_API_REQUEST_RESOLVE_ERROR = 1001;
    // Static, so it is shared by every instance; it is set true just before a resolution is
    // launched and false when a failure has none.
    public static boolean RESOLVING_ERROR = false;

    // Shared by all instances and overwritten by GNTLocationListener on every update; stays 0.0
    // until a fix or a stored value is read.
    public static double LAT = 0.0;
    public static double LONG = 0.0;

    private Activity mActivity;
    private GoogleApiClient mClient;
    private GNTLocationListener mLocationListener;

    // Only the LocationStatus constructor sets this; getLocation null-checks it before each call.
    private LocationStatus mCallback;

    // Defaults used by getLocationRequest; LocationRequest reads the interval values as
    // milliseconds, so updates come every 10 s and at most every 5 s.
    private int mPriority = LocationRequest.PRIORITY_HIGH_ACCURACY;
    private int mFastestInterval = 5000;
    private int mInterval = 10000;

    public interface LocationStatus {
        void onLocated();
        void onLocatedFailure();
    }

    public GNTLocation(Activity activity, GoogleApiClient client) {
        mActivity = activity;
        mClient = client;

        requestLocation();
    }

    public GNTLocation(Activity activity, GoogleApiClient client, int priority) {
        mActivity = activity;
        mClient = client;
        mPriority = priority;

        requestLocation();
    }

    public GNTLocation(Activity activity, GoogleApiClient client, int priority, int interval, int fastestInterval) {
        mActivity = activity;
        mClient = client;
        mPriority = priority;
        mInterval = interval;
        mFastestInterval = fastestInterval;

        // The settings are stored before requestLocation, so any request built after connecting
        // uses them.
        requestLocation();
    }

    public GNTLocation(Activity activity, GoogleApiClient client, LocationStatus callback) {
        mActivity = activity;
        mClient = client;
        // The callback is stored before requestLocation, so a location read during that call can
        // already be reported.
        mCallback = callback;

        requestLocation();
    }

    // Leaves mActivity and mClient unset and skips requestLocation; connectClient and
    // disconnectClient dereference mClient and so need a client from another constructor.
    public GNTLocation() {

    }

    /**
     * Used to request location permissions before initializing google api's.
     */
    private void requestLocation() {
        // Without permission only the request is made. connectClient then creates
        // mLocationListener, so updates start after connecting.
        if(!GNTPermission.isPermissionGranted(mActivity, GNTPermission.LOCATION_PERMISSION)) {
            GNTPermission.requestPermission(mActivity, GNTPermission.LOCATION_PERMISSION);
        } else {
            initClient();
        }
    }

    /**
     * Connects the google api client.
     */
    public void connectClient() {
        // An existing listener is kept, so stopLocationUpdates removes the same instance that
        // startLocationUpdates registered.
        if (mLocationListener == null) mLocationListener = new GNTLocationListener();
        mClient.connect();
        mClient.registerConnectionCallbacks(mConnectionCallback);
        mClient.registerConnectionFailedListener(mConnectionFailedListener);
    }

    /**
     * Disconnects the google api client.
     */
    public void disconnectClient() {
        // Updates are removed first, while the client is still connected, because
        // stopLocationUpdates does nothing once isConnected is false.
        stopLocationUpdates();

        mClient.unregisterConnectionCallbacks(mConnectionCallback);
        mClient.unregisterConnectionFailedListener(mConnectionFailedListener);
        mClient.disconnect();
    }

    /**
     * Initialize the google api's and connection callbacks.
     */
    private void initClient() {
        mLocationListener = new GNTLocationListener();

        if (mClient != null) {
            mClient.registerConnectionCallbacks(mConnectionCallback);
            mClient.registerConnectionFailedListener(mConnectionFailedListener);

            // With no connection yet, no last location is read here; onConnected later only starts
            // periodic updates, which reach LAT and LONG through the listener.
            if (mClient.isConnected()) {
                getLocation(mActivity.getBaseContext());
            }
        }
    }

    /**
     * Gets the user's most recent location, which may be null when that location is not
     * available; in that case the last stored location is read.
     * @param context
     */
    private void getLocation(Context context) {
        try {
            // Without permission this throws SecurityException; the catch below then leaves LAT
            // and LONG unchanged and calls neither callback method.
            Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mClient);
            if (mLastLocation != null) {
                LAT = mLastLocation.getLatitude();
                LONG = mLastLocation.getLongitude();
                // The fix is stored before onLocated fires, so the stored and static values
                // already match when the callback runs.
                writeLatLong(context);
                if(mCallback != null) mCallback.onLocated();
            } else {
                // mCallback is told that no current location was found.
                readLatLong(context);
                // onLocatedFailure runs after the stored values are loaded; with nothing stored,
                // LAT and LONG become 0.0.
                if(mCallback != null) mCallback.onLocatedFailure();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests location updates from the FusedLocationApi.
     */
    private void startLocationUpdates() {
        try {
            // The request is skipped while not connected or without a listener, so updates start
            // only from a connected state.
            if (mClient != null && mClient.isConnected() && mLocationListener != null) {
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mClient, getLocationRequest(mInterval, mFastestInterval, mPriority),
                        mLocationListener
                );
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    private void stopLocationUpdates() {
        if (mClient != null && mClient.isConnected() && mLocationListener != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mClient,
                    mLocationListener
            );
        }
    }

    /**
     *
     * @param interval
     * @param fasterInterval
     * @param priority
     * @return a LocationRequest with the given interval, fastest interval and priority.
     */
    private static LocationRequest getLocationRequest(int interval, int fasterInterval, int priority) {
        // A new request is built on each call, so values changed through the setters apply the
        // next time updates start.
        LocationRequest request = new LocationRequest();
        request.setInterval(interval);
        request.setFastestInterval(fasterInterval);
        request.setPriority(priority);
        return request;
    }

    // Doubles are stored as their raw long bits, since SharedPreferences has no double type.
    private static void writeLatLong(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // doubleToRawLongBits keeps the exact bit pattern, so longBitsToDouble in readLatLong
        // returns the same double.
        pref.edit().putLong(GNTGlobals.KEY_LAT, Double.doubleToRawLongBits(LAT)).apply();
        pref.edit().putLong(GNTGlobals.KEY_LONG, Double.doubleToRawLongBits(LONG)).apply();
    }

    private static void readLatLong(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The default is the bit pattern of 0.0, so a key that was never written gives 0.0.
        LAT = Double.longBitsToDouble(pref.getLong(GNTGlobals.KEY_LAT, Double.doubleToLongBits(0.0D)));
        LONG = Double.longBitsToDouble(pref.getLong(GNTGlobals.KEY_LONG, Double.doubleToLongBits(0.0D)));
    }

    //listeners for google api client
    private GoogleApiClient.ConnectionCallbacks mConnectionCallback = new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            // Periodic updates start only once the connection is up, using the current interval,
            // fastest interval and priority.
            startLocationUpdates();

        }

        @Override
        public void onConnectionSuspended(int i) {
            // Because of the guard in stopLocationUpdates, this removes updates only if the client
            // still reports being connected.
            stopLocationUpdates();
        }
    };

    private GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            if (connectionResult.hasResolution()) {
                try {
                    // The flag is set before the resolution activity launches, so it is already
                    // true while the resolution is shown.
                    RESOLVING_ERROR = true;
                    connectionResult.startResolutionForResult(mActivity, GOOGLE_API_REQUEST_RESOLVE_ERROR);
                } catch (IntentSender.SendIntentException e) {
                    // If the resolution intent cannot be sent, the client just tries to connect
                    // again.
                    mClient.connect();
                }
            } else {
                RESOLVING_ERROR = false;
                // Without a resolution, the error code is turned into a dialog shown on mActivity.
                GNTDialogUtils.createErrorDialog(mActivity, connectionResult.getErrorCode()).show();
            }
        }
    };

    // The setters only change the fields; they take effect the next time onConnected builds a
    // request.
    public void setPriority(int priority) {
        mPriority = priority;
    }

    public void setFastestInterval(int interval) {
        mFastestInterval = interval;
    }

    public void setInterval(int intv) {
        mInterval = intv;
    }

    // These no-argument overloads return the current values and change nothing.
    public int setPriority() {
        return mPriority;
    }

    public int setFastestInterval() {
        return mFastestInterval;
    }

    public int setInterval() {
        return mInterval;
    }
}
