/*
 * Computes MD5 digests of a string's bytes in the platform default charset and renders them as hex
 * text in either case. It also derives a key by hashing twice with a fixed salt. Empty or null
 * input gives null from the digest methods.
 */
package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    private static byte[] hexDigits = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};

    private static String bytesToHex(byte[] bytes) {
        byte[] hex = new byte[bytes.length * 2];
        int i = 0;
        for (byte b : bytes) {
            // The byte is sign-extended to an int, so the masks keep just one nibble. For byte -1,
            // both (b >>> 4) & 15 and b & 15 give 15, the last table index. High nibble first, two
            // characters per byte.
            hex[i] = hexDigits[(b >>> 4) & 15];
            hex[i + 1] = hexDigits[b & 15];
            i += 2;
        }
        return new String(hex);
    }

    public static String md5Upper(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String hash = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(text.getBytes());
            hash = bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // A 16-byte digest gives 32 characters. If MD5 is unavailable, the result stays null.
        return hash != null ? hash.toUpperCase() : hash;
    }

    public static byte[] md5Bytes(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        byte[] digest = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(text.getBytes());
            digest = messageDigest.digest();
            return digest;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return digest;
        }
    }

    public static String getMd5(String text) {
        return md5Upper(text);
    }

    public static String md5Lower(String text) {
        String md5Upper = md5Upper(text);
        return TextUtils.isEmpty(md5Upper) ? md5Upper : md5Upper.toLowerCase();
    }

    public static String buildSaltedKey(String text) {
        // Hashes the input, then hashes "HS:" followed by that lowercase hex, appends the fixed
        // salt, Base64-encodes with default flags and keeps the first 16 characters.
        return Base64.encodeToString(String.format("%s%s", md5Lower(String.format("HS:%s", md5Lower(text))), "SALT_PLACEHOLDER").getBytes(), 0).substring(0, 16);
    }

    public static boolean isEqualOrEmpty(String value, String other) {
        // Also true when value is empty or null, whatever other holds.
        return TextUtils.equals(value, other) || TextUtils.isEmpty(value);
    }
}
