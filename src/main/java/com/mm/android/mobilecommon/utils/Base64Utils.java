package com.mm.android.mobilecommon.utils;

import android.util.Base64;

/**
 * Base64 text of binary data (images sent to the server).
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
