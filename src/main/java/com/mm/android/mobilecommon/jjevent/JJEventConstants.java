package com.mm.android.mobilecommon.jjevent;

/**
 * Event reporting constants.
 */
public class JJEventConstants {
    /** The event server: this machine unless a setting names another. */
    public static final String DEFAULT_HOST = "127.0.0.1";
}
