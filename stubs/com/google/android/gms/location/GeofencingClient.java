/*
 * Stand-in for Play services' GeofencingClient (a plain stand-in: Google Play services cannot run
 * here): it keeps each geofence's circle with its PendingIntent and, on each location fix the
 * phone reports (Android's LocationManager, its passive provider), sends the PendingIntent when the
 * fix crosses a circle (and at the first fix, for the request's initial triggers), with the
 * transition as a proximity alert gives it; GeofencingEvent reads it back.
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GeofencingClient {
    /** Geofences registered and not removed, shared with GeofencingEvent. */
    static final List<Geofence> REGISTERED = new ArrayList<>();
    /** The circles watched, with the intent each sends and which side of it the last fix was on. */
    private static final List<Watch> WATCHED = new ArrayList<>();
    private static LocationListener fixes;
    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @SuppressLint("MissingPermission")
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return Task.forException(new IllegalStateException("No location service"));
        }
        try {
            synchronized (REGISTERED) {
                if (fixes == null) {
                    fixes = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            onFix(location);
                        }
                    };
                    manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, fixes, Looper.getMainLooper());
                }
                for (Geofence geofence : request.getGeofences()) {
                    WATCHED.add(new Watch((Geofence.CircularGeofence) geofence, pendingIntent, request.getInitialTrigger(), context));
                    REGISTERED.add(geofence);
                }
            }
        } catch (SecurityException e) {
            fixes = null;
            return Task.forException(e);
        }
        return Task.forResult(null);
    }

    @SuppressLint("MissingPermission")
    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        synchronized (REGISTERED) {
            for (Iterator<Watch> i = WATCHED.iterator(); i.hasNext(); ) {
                if (i.next().intent.equals(pendingIntent)) {
                    i.remove();
                }
            }
            if (WATCHED.isEmpty() && fixes != null && manager != null) {
                manager.removeUpdates(fixes);
                fixes = null;
            }
            REGISTERED.clear();
        }
        return Task.forResult(null);
    }

    /** A fix: each circle it crosses (or, at the first fix, each initial trigger it meets) sends its intent. */
    private static void onFix(Location location) {
        List<Watch> watched;
        synchronized (REGISTERED) {
            watched = new ArrayList<>(WATCHED);
        }
        for (Watch watch : watched) {
            if (watch.expiresAt >= 0 && SystemClock.elapsedRealtime() > watch.expiresAt) {
                continue;
            }
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), watch.circle.latitude, watch.circle.longitude, distance);
            boolean inside = distance[0] <= watch.circle.radius;
            int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
            boolean fires = watch.inside == null
                    ? (watch.initialTrigger & (inside ? GeofencingRequest.INITIAL_TRIGGER_ENTER : GeofencingRequest.INITIAL_TRIGGER_EXIT)) != 0
                    : watch.inside != inside;
            watch.inside = inside;
            if (fires && (watch.circle.transitionTypes & transition) != 0) {
                try {
                    watch.intent.send(watch.context, 0, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, inside));
                } catch (PendingIntent.CanceledException e) {
                    // the app cancelled the intent: nothing to tell
                }
            }
        }
    }

    private static final class Watch {
        final Geofence.CircularGeofence circle;
        final PendingIntent intent;
        final int initialTrigger;
        final Context context;
        /** When the geofence expires (elapsed real time), or -1: never. */
        final long expiresAt;
        /** Inside the circle at the last fix; null before the first fix. */
        Boolean inside;

        Watch(Geofence.CircularGeofence circle, PendingIntent intent, int initialTrigger, Context context) {
            this.circle = circle;
            this.intent = intent;
            this.initialTrigger = initialTrigger;
            this.context = context;
            this.expiresAt = circle.expirationDuration == Geofence.NEVER_EXPIRE ? -1 : SystemClock.elapsedRealtime() + circle.expirationDuration;
        }
    }
}
