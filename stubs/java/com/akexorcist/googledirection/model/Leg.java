// Stand-in for the GoogleDirection library's Leg (com.akexorcist.googledirection.model), which no registry serves.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * A part of a route, as the points to draw it through.
 */
public class Leg {

    private final ArrayList<LatLng> points;

    public Leg(ArrayList<LatLng> points) {
        this.points = points;
    }

    public ArrayList<LatLng> getDirectionPoint() {
        return points;
    }
}
