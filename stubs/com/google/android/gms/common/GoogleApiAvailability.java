/*
 * Stand-in for Play services' GoogleApiAvailability (a plain stand-in: Google Play services cannot
 * run here): the stand-in services (location over Android's LocationManager, maps, push) are
 * always there, so this answers SUCCESS.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
