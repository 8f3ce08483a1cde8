package com.mm.android.mobilecommon.widget.web.util;

import android.text.TextUtils;

/**
 * Web page addresses.
 */
public class UrlHelper {

    /** The address trimmed, with "http://" added when it names no scheme. */
    public static String formatUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String trimmed = url.trim();
        return trimmed.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*") ? trimmed : "http://" + trimmed;
    }
}
