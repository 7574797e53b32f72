// Stand-in for Google Maps' PolylineOptions (com.google.android.gms.maps.model), which no usable registry serves.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The points, width and colour of a line to draw on a map.
 */
public final class PolylineOptions {

    final List<LatLng> mPoints = new ArrayList<>();
    float mWidth;
    int mColor;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }
}
