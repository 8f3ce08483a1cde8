/*
 * Stand-in for the Maps SDK's OnMapReadyCallback (a plain stand-in: Google Play services cannot
 * run here).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
