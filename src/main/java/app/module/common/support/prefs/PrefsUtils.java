/*
 * Wraps TextUtils.isEmpty so a stored string can be tested in one call.
 */
package app.module.common.support.prefs;

import android.text.TextUtils;

/**
 * Checks on stored values.
 */
public final class PrefsUtils {
    private PrefsUtils() {
    }

    /**
     * Null or a zero-length string gives false; a string of spaces gives true.
     */
    public static boolean isNotEmpty(String value) {
        return !TextUtils.isEmpty(value);
    }
}
