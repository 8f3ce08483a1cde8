package com.mm.android.mobilecommon.utils;

import android.util.Log;

/**
 * The app's log front. Messages go to logcat while logging is on (setLogEnabled). debugEnabled
 * (and its twin isDebug) is the app's debug mode, which screens read to show extra items. The
 * joined forms write their parts separated by the given separator.
 */
public class Logger2 {
    public static boolean debugEnabled = false;
    public static boolean isDebug = false;
    private static boolean logEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        isDebug = enabled;
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void c(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (logEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        if (logEnabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (logEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (logEnabled) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }

    public static void log(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /** Writes the parts joined by separator; arrays among them are joined in place. */
    public static void log(String tag, String separator, Object... parts) {
        log(tag, join(separator, parts));
    }

    public static void logJoin(String tag, String separator, Object... parts) {
        log(tag, join(separator, parts));
    }

    public static void logJoined(String tag, String separator, Object... parts) {
        log(tag, join(separator, parts));
    }

    public static void logParts(String tag, String separator, Object... parts) {
        log(tag, join(separator, parts));
    }

    public static void printLog(String tag, String separator, Object... parts) {
        log(tag, join(separator, parts));
    }

    public static void writeLog(String tag, String separator, Object... parts) {
        log(tag, join(separator, parts));
    }

    private static String join(String separator, Object[] parts) {
        StringBuilder sb = new StringBuilder();
        append(sb, separator, parts);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String separator, Object[] parts) {
        if (parts == null) {
            return;
        }
        for (Object part : parts) {
            if (part instanceof Object[]) {
                append(sb, separator, (Object[]) part);
                continue;
            }
            if (sb.length() > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(part);
        }
    }
}
