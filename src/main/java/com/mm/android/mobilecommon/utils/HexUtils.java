package com.mm.android.mobilecommon.utils;

/**
 * Hex text of binary data.
 */
public class HexUtils {

    /** Lower-case hex, two digits per byte. */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
        }
        return sb.toString();
    }
}
