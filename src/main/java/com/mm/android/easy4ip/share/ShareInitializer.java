package com.mm.android.easy4ip.share;

import android.app.Application;

/**
 * Keeps the application for the shared helpers of the app package.
 */
public class ShareInitializer {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
