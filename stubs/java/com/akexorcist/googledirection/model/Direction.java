// Stand-in for the GoogleDirection library's Direction (com.akexorcist.googledirection.model), which no registry serves.
package com.akexorcist.googledirection.model;

import java.util.List;

/**
 * A directions answer: a status and its routes.
 */
public class Direction {

    public static final String STATUS_OK = "OK";

    private final String status;
    private final List<Route> routes;

    public Direction(String status, List<Route> routes) {
        this.status = status;
        this.routes = routes;
    }

    public boolean isOK() {
        return STATUS_OK.equals(status);
    }

    public List<Route> getRouteList() {
        return routes;
    }
}
