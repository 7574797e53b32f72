// Stand-in for the GoogleDirection library's DirectionConverter (com.akexorcist.googledirection.util), which no registry serves.
package com.akexorcist.googledirection.util;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public final class DirectionConverter {

    private DirectionConverter() {
    }

    /**
     * A line through the points, widthDp density-independent pixels wide, in the given colour.
     */
    public static PolylineOptions createPolyline(Context context, ArrayList<LatLng> points,
                                                 int widthDp, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        return new PolylineOptions().addAll(points).width(widthDp * density).color(color);
    }
}
