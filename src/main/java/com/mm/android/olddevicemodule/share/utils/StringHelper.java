package com.mm.android.olddevicemodule.share.utils;

/**
 * Joins texts for display, a null part counting as empty.
 */
public class StringHelper {

    public static String concat(String... parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                joined.append(part);
            }
        }
        return joined.toString();
    }
}
