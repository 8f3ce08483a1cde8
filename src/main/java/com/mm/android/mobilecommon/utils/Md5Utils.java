package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    private static byte[] hexDigits = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};

    /**
     * Output is twice the input length, with each byte written as two entries of hexDigits, high
     * nibble first. Masking with 15 after the shift keeps negative bytes in range: -1 >>> 4 is
     * large, & 15 gives 15.
     */
    private static String bytesToHex(byte[] bArr) {
        byte[] bArr2 = new byte[bArr.length * 2];
        int i = 0;
        for (byte b : bArr) {
            byte[] bArr3 = hexDigits;
            bArr2[i] = bArr3[(b >>> 4) & 15];
            bArr2[i + 1] = bArr3[b & 15];
            i += 2;
        }
        return new String(bArr2);
    }

    /**
     * Null or empty input returns null. getBytes uses the platform default charset, so hashes of
     * non-ASCII text depend on it.
     */
    public static String md5Upper(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String str2 = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes());
            str2 = bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Stays null if MD5 is unavailable.
        return str2 != null ? str2.toUpperCase() : str2;
    }

    public static byte[] md5Bytes(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        byte[] bArr = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes());
            bArr = messageDigest.digest();
            return bArr;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return bArr;
        }
    }

    public static String getMd5(String str) {
        return md5Upper(str);
    }

    /**
     * Passes through null from md5Upper unchanged.
     */
    public static String md5Lower(String str) {
        String md5Upper = md5Upper(str);
        return TextUtils.isEmpty(md5Upper) ? md5Upper : md5Upper.toLowerCase();
    }

    /**
     * Hashes the input, prefixes "HS:", hashes again, appends a fixed suffix, Base64-encodes it
     * and keeps 16 chars. Empty input makes the inner hash null, giving "HS:null". The 32-char
     * hash guarantees more than 16 encoded chars.
     */
    public static String buildSaltedKey(String str) {
        return Base64.encodeToString(String.format("%s%s", md5Lower(String.format("HS:%s", md5Lower(str))), "SALT_PLACEHOLDER").getBytes(), 0).substring(0, 16);
    }

    /**
     * A null or empty first argument matches anything.
     */
    public static boolean isEqualOrEmpty(String str, String str2) {
        return TextUtils.equals(str, str2) || TextUtils.isEmpty(str);
    }
}
