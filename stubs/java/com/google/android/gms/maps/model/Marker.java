// Stand-in for Google Maps' Marker (com.google.android.gms.maps.model), which no usable registry serves.
package com.google.android.gms.maps.model;

/**
 * A marker placed on a map from a MarkerOptions.
 */
public final class Marker {

    private final MarkerOptions mOptions;

    public Marker(MarkerOptions options) {
        mOptions = options;
    }

    public LatLng getPosition() {
        return mOptions.mPosition;
    }

    public float getZIndex() {
        return mOptions.mZIndex;
    }
}
