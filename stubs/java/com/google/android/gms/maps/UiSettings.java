// Stand-in for Google Maps' UiSettings (com.google.android.gms.maps), which no usable registry serves.
package com.google.android.gms.maps;

/**
 * Which of the map's own controls are switched on. The stand-in map draws none of them.
 */
public final class UiSettings {

    boolean mMyLocationButton, mZoomControls, mCompass, mMapToolbar;

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButton = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        mCompass = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mMapToolbar = enabled;
    }
}
