package com.mm.android.playmodule.utils;

import android.text.TextUtils;

/**
 * Builds the keys that unlock encrypted pictures and recordings. The key is the device password
 * the user gave; where no password is known the callers pass the device serial number, which is
 * the default key. Each builder therefore yields its input, trimmed, and "" for none.
 */
public class PlayUrlUtils {

    /** Told whether a picture could be unlocked with a key: onSuccess with the key, or onError. */
    public interface PreviewResultCallback {
        void onSuccess(String key);

        void onError(int errorCode);
    }

    private static String key(String value) {
        return value == null ? "" : value.trim();
    }

    public static String buildPlayUrl(String password) {
        return key(password);
    }

    public static String buildSecretKey(String password) {
        return key(password);
    }

    public static String buildPasswordKey(String password) {
        return key(password);
    }

    public static String buildThumbnailKey(String password) {
        return key(password);
    }

    public static String buildThumbnailUrl(String password) {
        return key(password);
    }

    public static String buildKey(String password) {
        return key(password);
    }

    public static String encodeKey(String password) {
        return key(password);
    }

    public static String encodeName(String password) {
        return key(password);
    }

    public static String convertDeviceName(String password) {
        return key(password);
    }

    public static String formatPassword(String password) {
        return key(password);
    }

    public static String getDecryptKey(String password) {
        return key(password);
    }

    /** The default key of a device: its serial number. */
    public static String getDevice(String deviceSn) {
        return key(deviceSn);
    }

    /** A local file path without a "file://" prefix. */
    public static String convertPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return path.startsWith("file://") ? path.substring("file://".length()) : path;
    }
}
