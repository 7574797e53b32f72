// Stand-in for Google Maps' MarkerOptions (com.google.android.gms.maps.model), which no usable registry serves.
package com.google.android.gms.maps.model;

/**
 * What a marker is made from: position, title and z-index.
 */
public final class MarkerOptions {

    LatLng mPosition;
    String mTitle;
    float mZIndex;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        mZIndex = zIndex;
        return this;
    }
}
