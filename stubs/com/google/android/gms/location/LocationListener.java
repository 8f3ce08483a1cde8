/*
 * Stand-in for Play services' LocationListener (a plain stand-in: Google Play services cannot run
 * here): receives location updates requested through LocationServices.FusedLocationApi.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
