package com.mm.android.mobilecommon.jjevent;

/**
 * The event reporting settings. debugModeEnabled/debugModeStartTime record the user's debug
 * mode; experienceDisabled is set when the user left the experience plan, and then nothing is
 * reported.
 */
public class JJEventConfig {
    public static boolean debugModeEnabled = false;
    public static long debugModeStartTime = 0L;
    public static boolean experienceDisabled = false;

    static boolean initialized = false;
    static boolean debugMode = false;
    static int maxCacheCount = 15;
    static long reportInterval = 1L;
    static long cacheExpireTime = 86400000L;
    static String userId = "";
    static String eventHost = JJEventConstants.DEFAULT_HOST;
}
