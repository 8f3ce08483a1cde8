/*
 * Stand-in for Play services' GeofencingEvent (a plain stand-in: Google Play services cannot run
 * here): reads the transition from an intent that GeofencingClient sent for a fix crossing a
 * circle (as a proximity alert gives it); an intent without one is an error (GEOFENCE_NOT_AVAILABLE).
 */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    static final int GEOFENCE_NOT_AVAILABLE = 1000;

    private final int errorCode;
    private final int transition;
    private final List<Geofence> triggeringGeofences;

    private GeofencingEvent(int errorCode, int transition, List<Geofence> triggeringGeofences) {
        this.errorCode = errorCode;
        this.transition = transition;
        this.triggeringGeofences = triggeringGeofences;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (!intent.hasExtra(LocationManager.KEY_PROXIMITY_ENTERING)) {
            return new GeofencingEvent(GEOFENCE_NOT_AVAILABLE, -1, new ArrayList<Geofence>());
        }
        boolean entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false);
        List<Geofence> triggering;
        synchronized (GeofencingClient.REGISTERED) {
            triggering = new ArrayList<>(GeofencingClient.REGISTERED);
        }
        return new GeofencingEvent(-1, entering ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT, triggering);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }
}
