// Stand-in for Google Maps' Polyline (com.google.android.gms.maps.model), which no usable registry serves.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A line on a map; remove() takes it off the map's list of lines.
 */
public final class Polyline {

    final PolylineOptions mOptions;
    private final List<Polyline> mOwner;

    public Polyline(PolylineOptions options, List<Polyline> owner) {
        mOptions = options;
        mOwner = owner;
    }

    public void remove() {
        mOwner.remove(this);
    }
}
