/*
 * Part of the stand-in for Play services' location API (Google Play services cannot run here):
 * location updates come from Android's own LocationManager, from the best enabled provider.
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one Android listener for each key, so a new request under the same key replaces the old
 * one. Unlike Play services, the request's interval is ignored: only its fastest interval sets the
 * update rate, and its priority only chooses fine or coarse accuracy.
 */
final class AndroidLocationSource {
    private static final Map<Object, android.location.LocationListener> LISTENERS = new HashMap<>();

    private AndroidLocationSource() {
    }

    /** Sends each new location to sink until remove(key); false when no provider is enabled. */
    @SuppressLint("MissingPermission")
    static synchronized boolean request(Context context, LocationRequest request, Object key, final Sink sink, Looper looper) {
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        remove(context, key);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY ? Criteria.ACCURACY_FINE : Criteria.ACCURACY_COARSE);
        String provider = manager.getBestProvider(criteria, true);
        if (provider == null) {
            return false;
        }
        android.location.LocationListener listener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                sink.onLocation(location);
            }
        };
        LISTENERS.put(key, listener);
        manager.requestLocationUpdates(provider, Math.max(request.getFastestInterval(), 0L), 0f, listener,
                looper != null ? looper : Looper.getMainLooper());
        return true;
    }

    static synchronized void remove(Context context, Object key) {
        android.location.LocationListener listener = LISTENERS.remove(key);
        if (listener == null) {
            return;
        }
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(listener);
        }
    }

    interface Sink {
        void onLocation(Location location);
    }
}
