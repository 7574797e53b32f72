// Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms.maps), which no usable registry serves.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
