/*
 * Fused-provider listener that copies each new fix's latitude and longitude into the shared static
 * LAT and LONG fields of GNTLocation.
 */
package com.ixlelio.gntutils.location;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

@SuppressWarnings("all")
public class GNTLocationListener implements LocationListener {

    @Override
    public void onLocationChanged(Location location) {
        GNTLocation.LAT = location.getLatitude();
        GNTLocation.LONG = location.getLongitude();
    }
}
