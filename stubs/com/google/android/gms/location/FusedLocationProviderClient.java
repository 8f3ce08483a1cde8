/*
 * Stand-in for Play services' FusedLocationProviderClient (a plain stand-in: Google Play services
 * cannot run here): location updates from Android's own LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;

/**
 * Each fix reaches the callback as a LocationResult holding exactly one location, whereas Play
 * services may batch several.
 */
public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        boolean started = AndroidLocationSource.request(context, request, callback, new AndroidLocationSource.Sink() {
            @Override
            public void onLocation(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        }, looper);
        return started ? Task.<Void>forResult(null) : Task.<Void>forException(new IllegalStateException("No location provider is enabled"));
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        AndroidLocationSource.remove(context, callback);
        return Task.forResult(null);
    }
}
