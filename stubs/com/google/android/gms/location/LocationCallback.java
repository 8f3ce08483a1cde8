/*
 * Stand-in for Play services' LocationCallback (a plain stand-in: Google Play services cannot run
 * here): receives location updates from a FusedLocationProviderClient.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
