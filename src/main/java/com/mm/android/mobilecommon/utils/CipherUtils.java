package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a given key and IV: the AES key is SHA-256 of the key and the salt
 * (a user name, for one), the IV is MD5 of the given IV; the result is Base64 text.
 */
public class CipherUtils {

    private static Cipher cipher(int mode, String key, String iv, String salt) throws Exception {
        byte[] aesKey = MessageDigest.getInstance("SHA-256")
                .digest(((key == null ? "" : key) + (salt == null ? "" : salt)).getBytes(StandardCharsets.UTF_8));
        byte[] ivBytes = MessageDigest.getInstance("MD5").digest((iv == null ? "" : iv).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(ivBytes));
        return cipher;
    }

    public static String encrypt(String key, String iv, String text, String salt) {
        if (text == null) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv, salt).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger2.error("CipherUtils", "encrypt failed: " + e);
            return "";
        }
    }

    /** Reverses encrypt; "" when the text can't be decrypted with these values. */
    public static String decrypt(String key, String iv, String cipherText, String salt) {
        if (TextUtils.isEmpty(cipherText)) {
            return "";
        }
        try {
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE, key, iv, salt).doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger2.error("CipherUtils", "decrypt failed: " + e);
            return "";
        }
    }
}
