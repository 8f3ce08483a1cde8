/*
 * Stand-in for the Maps SDK's Projection (a plain stand-in: Google Play services cannot run here):
 * turns a point of the map view into the place shown there (Web Mercator, 256 dp tiles).
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        double[] center = map.worldPixels(map.getCameraPosition().target);
        double x = center[0] + (point.x - map.viewWidth() / 2.0);
        double y = center[1] + (point.y - map.viewHeight() / 2.0);
        return map.fromWorldPixels(x, y);
    }
}
