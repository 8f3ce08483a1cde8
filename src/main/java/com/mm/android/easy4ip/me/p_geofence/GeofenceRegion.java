package com.mm.android.easy4ip.me.p_geofence;

/**
 * A circular region around a point: latitude and longitude in degrees, radius in metres. Its
 * request id is built from the centre and the radius.
 */
public class GeofenceRegion {
    private final double latitude;
    private final double longitude;
    private final int radius;

    public GeofenceRegion(double latitude, double longitude, int radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public String getRequestId() {
        return latitude + "," + longitude + "," + radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getRadius() {
        return radius;
    }
}
