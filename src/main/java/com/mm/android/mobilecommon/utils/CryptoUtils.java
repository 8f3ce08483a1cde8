package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Credential crypto and account-text helpers.
 * <p>
 * Device credentials (user names, passwords, salts, keys) are encrypted with AES/CBC/PKCS5Padding:
 * the AES key is SHA-256 of the given key and the salt (the device id or serial), the IV is MD5
 * of the salt, and the result is Base64 text. The decrypt forms reverse it; a value that is not
 * such a ciphertext comes back unchanged. Account passwords sent to the cloud are hashed
 * (SHA-256, lower-case hex), the same way at sign-up, sign-in and password change.
 */
public class CryptoUtils {
    private static final String TAG = "CryptoUtils";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static byte[] hash(String algorithm, byte[] data) throws Exception {
        return MessageDigest.getInstance(algorithm).digest(data);
    }

    private static Cipher cipher(int mode, String key, String salt) throws Exception {
        String s = salt == null ? "" : salt;
        byte[] aesKey = hash("SHA-256", ((key == null ? "" : key) + s).getBytes(StandardCharsets.UTF_8));
        byte[] iv = hash("MD5", s.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /** Encrypts text with key, salted with salt (the device id or serial). */
    public static String encrypt(String key, String text, String salt) {
        if (text == null) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, salt).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger2.error(TAG, "encrypt failed: " + e);
            return "";
        }
    }

    /** Reverses encrypt(key, text, salt). */
    public static String decrypt(String key, String cipherText, String salt) {
        if (TextUtils.isEmpty(cipherText)) {
            return cipherText == null ? "" : cipherText;
        }
        try {
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE, key, salt).doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return cipherText;
        }
    }

    /** Encrypts text with a key alone (no salt). */
    public static String encrypt(String text, String key) {
        return encrypt(key, text, "");
    }

    public static String decrypt(String cipherText, String key) {
        return decrypt(key, cipherText, "");
    }

    public static String encryptPassword(String key, String password, String salt) {
        return encrypt(key, password, salt);
    }

    public static String decryptPassword(String key, String cipherText, String salt) {
        return decrypt(key, cipherText, salt);
    }

    public static String encryptCredential(String key, String text, String salt) {
        return encrypt(key, text, salt);
    }

    public static String decryptCredential(String key, String cipherText, String salt) {
        return decrypt(key, cipherText, salt);
    }

    public static String encryptDevicePassword(String key, String password, String salt) {
        return encrypt(key, password, salt);
    }

    public static String decryptDevicePassword(String key, String cipherText, String salt) {
        return decrypt(key, cipherText, salt);
    }

    public static String encryptUsername(String key, String userName, String salt) {
        return encrypt(key, userName, salt);
    }

    public static String encryptInputPassword(String key, String password, String salt) {
        return encrypt(key, password, salt);
    }

    /** The device's secret, derived from the key seed and the alias, salted with the device id. */
    public static String encryptKey(String keySeed, String alias, String deviceId) {
        return encrypt(keySeed, alias, deviceId);
    }

    /** The stream password of a device: its stored (encrypted) password, decrypted. */
    public static String generatePassword(String key, String storedPassword, String deviceId) {
        return decrypt(key, storedPassword, deviceId);
    }

    public static String deriveSnCode(String key, String storedPassword, String deviceId) {
        return decrypt(key, storedPassword, deviceId);
    }

    /** HMAC-SHA256 of secretKey + deviceId under serverKey, as lower-case hex. */
    public static String buildSecretKey(String serverKey, String secretKey, String deviceId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] keyBytes = (serverKey == null ? "" : serverKey).getBytes(StandardCharsets.UTF_8);
            mac.init(new SecretKeySpec(keyBytes.length == 0 ? new byte[1] : keyBytes, "HmacSHA256"));
            byte[] out = mac.doFinal(((secretKey == null ? "" : secretKey) + (deviceId == null ? "" : deviceId))
                    .getBytes(StandardCharsets.UTF_8));
            return toHex(out);
        } catch (Exception e) {
            Logger2.error(TAG, "buildSecretKey failed: " + e);
            return "";
        }
    }

    /** MD5 of data. */
    public static byte[] digest(byte[] data) {
        try {
            return hash("MD5", data);
        } catch (Exception e) {
            return null;
        }
    }

    /** The account password as the cloud receives it: SHA-256, lower-case hex. */
    public static String encodePassword(String password) {
        try {
            return toHex(hash("SHA-256", (password == null ? "" : password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    public static String encryptPassword(String password) {
        return encodePassword(password);
    }

    /** The account as sent to the cloud when sharing: trimmed, then Base64 (UTF-8, no wrap). */
    public static String encryptAccount(String account) {
        String value = formatAccount(account);
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** URL-decodes the text (UTF-8); text that can't be decoded is returned as it is. */
    public static String decode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    // ---- account text ----

    public static boolean isEmail(String text) {
        return text != null && text.trim().matches("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");
    }

    public static boolean isEmailFormat(String text) {
        return isEmail(text);
    }

    /** An e-mail address or a phone number (5 to 20 digits, an optional leading +). */
    public static boolean isValidAccount(String account) {
        return isEmail(account) || (account != null && account.trim().matches("^\\+?[0-9]{5,20}$"));
    }

    public static String formatAccount(String account) {
        return account == null ? "" : account.trim();
    }

    /** "abcdef@x.com" becomes "ab****@x.com": the first two characters of the name stay. */
    public static String maskEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        String name = email.substring(0, at);
        int keep = Math.min(2, name.length());
        StringBuilder sb = new StringBuilder(name.substring(0, keep));
        for (int i = keep; i < Math.max(name.length(), keep + 1); i++) {
            sb.append('*');
        }
        return sb.append(email.substring(at)).toString();
    }

    /** Keeps the first three and last four digits, e.g. "+86 138****5678" with area code 86. */
    public static String maskPhone(String phone, String areaCode) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        String masked;
        if (phone.length() > 7) {
            StringBuilder sb = new StringBuilder(phone.substring(0, 3));
            for (int i = 3; i < phone.length() - 4; i++) {
                sb.append('*');
            }
            masked = sb.append(phone.substring(phone.length() - 4)).toString();
        } else if (phone.length() > 2) {
            masked = phone.charAt(0) + "****" + phone.charAt(phone.length() - 1);
        } else {
            masked = phone;
        }
        return TextUtils.isEmpty(areaCode) ? masked : "+" + areaCode.replace("+", "") + " " + masked;
    }

    public static String formatPhone(String phone, String areaCode) {
        return maskPhone(phone, areaCode);
    }

    public static String formatEmail(String email) {
        return maskEmail(email);
    }

    public static String formatForDisplay(String text) {
        return text == null ? "" : text.trim();
    }

    /** A time of day written "THHmmss" (e.g. "T083000") with valid hours, minutes and seconds. */
    public static boolean isValidTime(String time) {
        if (time == null || !time.matches("T\\d{6}")) {
            return false;
        }
        int h = Integer.parseInt(time.substring(1, 3));
        int m = Integer.parseInt(time.substring(3, 5));
        int sec = Integer.parseInt(time.substring(5, 7));
        return h < 24 && m < 60 && sec < 60;
    }

    // ---- passwords ----

    /** 8 to 32 printable ASCII characters. */
    public static boolean isPasswordValid(String password) {
        return password != null && password.matches("[\\x21-\\x7e]{8,32}");
    }

    /** Weak: holds the account, or uses fewer than two of letters, digits and symbols. */
    public static boolean isPasswordWeak(String account, String password, Context context) {
        if (password == null) {
            return true;
        }
        if (!TextUtils.isEmpty(account) && password.toLowerCase().contains(account.trim().toLowerCase())) {
            return true;
        }
        return PasswordChecker.validatePassword(password) == 60005;
    }

    public static boolean isAccountInvalid(String account, String password, Context context) {
        return isPasswordWeak(account, password, context);
    }

    // ---- input filters ----

    /** Letters and digits only, as serial numbers and IMEIs have. */
    public static String filterSnInput(String text) {
        return text == null ? "" : text.replaceAll("[^A-Za-z0-9]", "");
    }

    /** Printable ASCII only, the characters a password may hold. */
    public static String filterPassword(String text) {
        return text == null ? "" : text.replaceAll("[^\\x21-\\x7e]", "");
    }

    public static String filterInvalidChars(String text) {
        return filterPassword(text);
    }

    public static String sanitizeInput(String text) {
        return filterPassword(text);
    }

    public static String convertLongPassword(String text) {
        return filterPassword(text);
    }

    public static String convertShortPassword(String text) {
        return filterSnInput(text);
    }

    /** Letters, digits, CJK characters, '-', '_', '@' and spaces. */
    public static String filterNickName(String text) {
        return text == null ? "" : text.replaceAll("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5_@\\s]", "");
    }

    /** Removes the spaces and symbols a name may not hold. */
    public static String filterString(String text) {
        return text == null ? "" : text.replaceAll("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5_@]", "");
    }

    /** Length where characters outside 0x00-0xFF count 2. */
    public static int getCharLength(String text) {
        return text == null ? 0 : text.replaceAll("[^\\x00-\\xff]", "**").length();
    }

    public static int getByteLength(String text) {
        return getCharLength(text);
    }

    /**
     * Writes text into the field, cut to maxLength, when it differs from what the field holds
     * (length is the length of the field's current text); the cursor goes to the end.
     */
    public static void applyText(int length, String text, EditText editText, int maxLength) {
        String value = text == null ? "" : text;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
        }
        if (value.length() != length || !value.equals(editText.getText().toString())) {
            editText.setText(value);
            editText.setSelection(value.length());
        }
    }

    public static void limitLength(int length, String text, EditText editText, int maxLength) {
        applyText(length, text, editText, maxLength);
    }

    /** Cuts the field's text until its weighted length (see getCharLength) fits maxLength. */
    public static void applyLengthLimit(int length, int weightedLength, EditText editText, int maxLength) {
        if (weightedLength <= maxLength) {
            return;
        }
        String text = editText.getText().toString();
        while (text.length() > 0 && getCharLength(text) > maxLength) {
            text = text.substring(0, text.length() - 1);
        }
        editText.setText(text);
        editText.setSelection(text.length());
    }

    /** The Wi-Fi QR text: tag, then SSID, password and serial, each as a "key:value;" field. */
    public static String getWifiQrContent(String tag, String ssid, String password, String serial) {
        return (tag == null ? "" : tag) + "S:" + (ssid == null ? "" : ssid) + ";P:" + (password == null ? "" : password)
                + ";SN:" + (serial == null ? "" : serial) + ";";
    }
}
