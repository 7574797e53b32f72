// Stand-in for the GoogleDirection library's Route (com.akexorcist.googledirection.model), which no registry serves.
package com.akexorcist.googledirection.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One way from origin to destination, made of legs.
 */
public class Route {

    private final List<Leg> legs;

    public Route(Leg... legs) {
        this.legs = new ArrayList<>();
        Collections.addAll(this.legs, legs);
    }

    public List<Leg> getLegList() {
        return legs;
    }
}
