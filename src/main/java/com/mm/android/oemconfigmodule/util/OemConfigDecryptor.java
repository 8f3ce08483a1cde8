/*
 * Decrypts a hex-encoded config string with AES-256/CBC and returns it as text. The key comes from
 * PBKDF2 over getKeyMaterial, salted with the characters from charsFromCodes. The IV hashes that
 * same string, read as dashed bytes, together with a 16-byte seed taken from the running app's
 * package and version names, so the result depends on the caller's identity. Every failure ends as
 * an empty string.
 */
package com.mm.android.oemconfigmodule.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * encapsulated oemconfig related utils
 */

public class OemConfigDecryptor {

    private static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");


    /**
     * Decodes the hex input and runs one CBC decrypt that strips PKCS5 padding. A wrong key
     * length, IV, padding or bad digit falls into the catch and yields null.
     */
    private static byte[] decryptAes(String secret, byte[] oemKey, byte[] oemIv) {
        try {
            byte[] clearText = hexStr2ByteArr(secret);
            SecretKeySpec secretKey = new SecretKeySpec(oemKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(oemIv));
            return cipher.doFinal(clearText);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * SHA1 over the key bytes followed by the seed; the first 16 bytes of the digest are the AES IV.
     */
    private static byte[] computeIv(String key, byte[] bSilk) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] tempKey = parseDashedBytes(key);

            byte[] iv = new byte[tempKey.length + bSilk.length];
            System.arraycopy(tempKey, 0, iv, 0, tempKey.length);
            System.arraycopy(bSilk, 0, iv, tempKey.length, bSilk.length);

            md.update(iv);
            return Arrays.copyOfRange(md.digest(), 0, 16);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * keyLength is in bits, so 256 gives a 32-byte AES-256 key; the salt bytes use the platform
     * default charset.
     */
    private static byte[] pbkdf2Key(String key, String salt, int iterationCount, int keyLength) throws Exception {
        PBEKeySpec keySpec = new PBEKeySpec(key.toCharArray(), salt.getBytes(), iterationCount, keyLength);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(keySpec).getEncoded();
    }

    /**
     * Bytes 0–7 take up to 8 bytes of the package name and bytes 8–15 up to 8 bytes of the version
     * name, and unused slots stay zero. For example, "com.a.b" fills bytes 0–6 and "1.0" fills
     * bytes 8–10.
     */
    private static byte[] buildSeed(Context context) {
        String pkgName = context.getPackageName();
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        byte[] ret = new byte[16];
        byte[] pkgNameBytes = pkgName.getBytes();
        byte[] versionBytes = versionName.getBytes();
        System.arraycopy(pkgNameBytes, 0, ret, 0, pkgNameBytes.length > 8 ? 8 : pkgNameBytes.length);
        System.arraycopy(versionBytes, 0, ret, 8, versionBytes.length > 8 ? 8 : versionBytes.length);
        return ret;
    }

    /**
     * Each comma-separated entry is a decimal code that becomes one char; a non-numeric entry
     * throws NumberFormatException.
     */
    private static String charsFromCodes() {
        StringBuffer sb = new StringBuffer();
        String[] strings = "SALT_CHAR_CODES_PLACEHOLDER".split(",");
        for (int i = 0; i < strings.length; i++) {
            sb.append((char) (Integer.parseInt(strings[i])));
        }
        return sb.toString();
    }

    /**
     * Each hex pair becomes high*16+low, so "1f" gives 1*16+15 = 31. An odd trailing digit is
     * dropped.
     */
    private static byte[] hexStr2ByteArr(String hexStr) {
        if (hexStr.length() < 1)
            return null;
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            result[i] = (byte)
                    (Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16) * 16
                            + Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16));
        }
        return result;
    }

    private static String getKeyMaterial() {
        return "KEY_BYTES_PLACEHOLDER";
    }

    /**
     * Each dash-separated part must parse as 0–127, so "1-20-127" gives {1, 20, 127}. A larger or
     * empty part throws.
     */
    private static byte[] parseDashedBytes(String text) {
        String[] parts = text.split("-");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = Byte.parseByte(Integer.valueOf(Integer.parseInt(parts[i])).toString());
        }
        return bytes;
    }

    public static String decrypt(Context context, String oemConfig) {
        try {
            String CHARSET = charsFromCodes();
            byte[] pbkey = pbkdf2Key(getKeyMaterial(), CHARSET, 1000, 256);
            byte[] ret = decryptAes(oemConfig, pbkey, computeIv(getKeyMaterial(), buildSeed(context)));
            // A null result from decryptAes makes this constructor throw, and the catch below
            // returns "".
            return new String(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
