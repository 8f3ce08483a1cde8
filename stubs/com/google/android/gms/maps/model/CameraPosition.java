/*
 * Stand-in for the Maps SDK's CameraPosition (a plain stand-in: Google Play services cannot run
 * here): the point at the center of the map and the zoom level.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
