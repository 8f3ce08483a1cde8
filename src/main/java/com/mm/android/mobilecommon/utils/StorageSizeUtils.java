package com.mm.android.mobilecommon.utils;

import java.util.Locale;

/**
 * Storage sizes as shown to the user.
 */
public class StorageSizeUtils {

    /** Size in GB, from MB, with two decimals: 1536 gives "1.50". */
    public static String formatSize(long sizeMb) {
        return String.format(Locale.US, "%.2f", sizeMb / 1024.0);
    }
}
