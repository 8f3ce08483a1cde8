/*
 * Stand-in for Play services' GeofencingClient (a plain stand-in: Google Play services cannot run
 * here): each geofence becomes a proximity alert of Android's own LocationManager, which fires the
 * given PendingIntent on entering or leaving; GeofencingEvent reads it back.
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class GeofencingClient {
    /** Geofences registered and not removed, shared with GeofencingEvent. */
    static final List<Geofence> REGISTERED = new ArrayList<>();
    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @SuppressLint("MissingPermission")
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return Task.forException(new IllegalStateException("No location service"));
        }
        try {
            for (Geofence geofence : request.getGeofences()) {
                Geofence.CircularGeofence circle = (Geofence.CircularGeofence) geofence;
                manager.addProximityAlert(circle.latitude, circle.longitude, circle.radius, circle.expirationDuration, pendingIntent);
                synchronized (REGISTERED) {
                    REGISTERED.add(geofence);
                }
            }
        } catch (SecurityException e) {
            return Task.forException(e);
        }
        return Task.forResult(null);
    }

    @SuppressLint("MissingPermission")
    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeProximityAlert(pendingIntent);
        }
        synchronized (REGISTERED) {
            REGISTERED.clear();
        }
        return Task.forResult(null);
    }
}
