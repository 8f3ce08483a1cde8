package com.mm.android.oemconfigmodule.resource;

import android.content.Context;

/**
 * Holds the application context from which the OEM resources are read.
 */
public class OemResourceLoader {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
