package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;
import android.util.Base64;

/**
 * Image data helpers.
 */
public class ImageUtils {

    /** The bytes of a Base64 image (an optional "data:...;base64," prefix is skipped). */
    public static byte[] decodeBase64(String data) {
        if (TextUtils.isEmpty(data)) {
            return new byte[0];
        }
        int comma = data.indexOf(',');
        String body = data.startsWith("data:") && comma > 0 ? data.substring(comma + 1) : data;
        try {
            return Base64.decode(body, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
