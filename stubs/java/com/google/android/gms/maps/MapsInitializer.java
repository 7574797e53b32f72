// Stand-in for Google Maps' MapsInitializer (com.google.android.gms.maps), which no usable registry serves.
package com.google.android.gms.maps;

import android.content.Context;

/**
 * The stand-in map needs no set-up, so initialising does nothing.
 */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
