// Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps), which no usable registry serves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move: a target, and a zoom that is NaN when the zoom is to stay as it is.
 */
public final class CameraUpdate {

    final LatLng mTarget;
    final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
