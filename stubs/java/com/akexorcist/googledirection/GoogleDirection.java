// Stand-in for the GoogleDirection library's GoogleDirection (com.akexorcist.googledirection), which no registry serves.
// Google's directions server can't be had, so the answer is made here from the origin and destination.
package com.akexorcist.googledirection;

import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Builds a route request. execute answers on the main thread with one route of one leg that goes
 * straight from the origin to the destination; without both points it reports a failure. With no
 * server, the key, the travel mode and the wish for alternatives change nothing.
 */
public final class GoogleDirection {

    private LatLng mOrigin;
    private LatLng mDestination;

    private GoogleDirection() {
    }

    public static GoogleDirection withServerKey(String serverKey) {
        return new GoogleDirection();
    }

    public GoogleDirection from(LatLng origin) {
        mOrigin = origin;
        return this;
    }

    public GoogleDirection to(LatLng destination) {
        mDestination = destination;
        return this;
    }

    public GoogleDirection transitMode(String transitMode) {
        return this;
    }

    public GoogleDirection alternativeRoute(boolean alternativeRoute) {
        return this;
    }

    public void execute(final DirectionCallback callback) {
        final LatLng origin = mOrigin;
        final LatLng destination = mDestination;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (origin == null || destination == null) {
                    callback.onDirectionFailure(new IllegalArgumentException("origin and destination are required"));
                    return;
                }
                ArrayList<LatLng> points = new ArrayList<>();
                points.add(origin);
                points.add(destination);
                ArrayList<Route> routes = new ArrayList<>();
                routes.add(new Route(new Leg(points)));
                Direction direction = new Direction(Direction.STATUS_OK, routes);
                callback.onDirectionSuccess(direction, new Gson().toJson(direction));
            }
        });
    }
}
