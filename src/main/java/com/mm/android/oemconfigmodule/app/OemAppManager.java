/*
 * Loads the app-level OEM switches once through OEMMoudle.loadConfig and answers each switch from
 * those Properties. init must run before getInstance is used; each getter reads through flag or
 * getProperty.
 */
package com.mm.android.oemconfigmodule.app;

import android.content.Context;

import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

import java.util.Properties;

/**
 * The app-level OEM switches (assets/oem_app.properties). The signature check stays on unless the
 * file turns it off.
 */
public class OemAppManager {
    /**
     * Null until init runs, so getInstance returns null before that.
     */
    private static OemAppManager instance;

    private final Properties config;

    private OemAppManager(Properties config) {
        this.config = config;
    }

    public static void init(Context context) {
        // Each call replaces the earlier instance, so later reads see the newly loaded settings.
        instance = new OemAppManager(OEMMoudle.loadConfig("oem_app", context));
    }

    public static OemAppManager getInstance() {
        return instance;
    }

    /**
     * A key that is present but not "true" (ignoring case) reads as false even when the default is
     * true: signatureCheck=yes makes isSignatureCheckEnabled return false.
     */
    private boolean flag(String name, boolean defaultValue) {
        return Boolean.parseBoolean(config.getProperty(name, String.valueOf(defaultValue)));
    }

    public String getOemName() {
        return config.getProperty("oemName", "");
    }

    /** Whether the help pages are offered. */
    public boolean isEnabled() {
        return flag("help", false);
    }

    public boolean isHideCloudDecode() {
        return flag("hideCloudDecode", false);
    }

    public boolean isSignatureCheckEnabled() {
        return flag("signatureCheck", true);
    }

    public boolean isResetPwdEnabled() {
        return flag("resetPwd", false);
    }

    public boolean isOrderHidden() {
        return flag("orderHidden", false);
    }

    public boolean isCopyrightEnabled() {
        return flag("copyright", false);
    }

    public boolean isGeofenceEnabled() {
        return flag("geofence", false);
    }

    public boolean isEventReportEnabled() {
        return flag("eventReport", false);
    }
}
