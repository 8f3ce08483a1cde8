/*
 * Stand-in for the Maps SDK's CameraUpdate (a plain stand-in: Google Play services cannot run
 * here): a new center and zoom for the map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
