/*
 * Stand-in for Play services' FusedLocationProviderApi (a plain stand-in: Google Play services
 * cannot run here): location updates from Android's own LocationManager for a connected client.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    /** Returns false when the client is not connected or no location provider is enabled. */
    public boolean requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        if (!client.isConnected()) {
            return false;
        }
        return AndroidLocationSource.request(client.getContext(), request, listener, new AndroidLocationSource.Sink() {
            @Override
            public void onLocation(Location location) {
                listener.onLocationChanged(location);
            }
        }, null);
    }
}
