/*
 * Stand-in for the device cloud SDK (a native library that reaches the maker's cloud and the
 * cameras): keeps the settings of each device in memory, as the cloud would, and answers the
 * requests from them, resets a device's password on the cloud stand-in's devices, and passes the
 * cloud's session status to the listener (reportStatus).
 * Replies are JSON with "Result" (20000 = success); the key calls return 0
 * on success. AES helpers work locally: AES-256/CBC with the SHA-256 of the key (AesEncrypt uses
 * the first 16 bytes, AES-128), a zero IV, Base64 text.
 */
package com.mm.easy4IpApi;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Easy4IpComponentApi {
    private static final int SUCCESS = 20000;
    private static final int NOT_FOUND = 40400;
    private static final int BAD_REQUEST = 40000;
    private static final int WRONG_KEY = 40216;

    private static final Easy4IpComponentApi INSTANCE = new Easy4IpComponentApi();

    /** Per device serial: its settings as the cloud keeps them. */
    private final Map<String, JSONObject> devices = new HashMap<>();
    private int lastError;
    private ISdkListener listener;

    public static Easy4IpComponentApi instance() {
        return INSTANCE;
    }

    public void SetListener(ISdkListener listener) {
        this.listener = listener;
    }

    /**
     * The cloud's word on this phone's session (40004: the account signed in on another phone),
     * as the SDK's connection receives it: passed to the listener on the main thread.
     */
    public void reportStatus(final int code) {
        final ISdkListener target = listener;
        if (target != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onStatus(code);
                }
            });
        }
    }

    public int GetErrorCode() {
        return lastError;
    }

    private synchronized JSONObject device(String sn) {
        JSONObject device = devices.get(sn);
        if (device == null) {
            device = new JSONObject();
            devices.put(sn, device);
        }
        return device;
    }

    private String reply(int result, JSONObject body) {
        lastError = result == SUCCESS ? 0 : result;
        JSONObject json = body == null ? new JSONObject() : body;
        try {
            json.put("Result", result);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    private static JSONObject parse(String json) {
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private String put(String sn, String key, Object value) {
        if (sn == null) {
            return reply(BAD_REQUEST, null);
        }
        synchronized (this) {
            try {
                device(sn).put(key, value);
            } catch (JSONException e) {
                return reply(BAD_REQUEST, null);
            }
        }
        return reply(SUCCESS, null);
    }

    // ---- device settings ----

    /** Merges the fields of info (JSON) into the device's settings. */
    public String ModifyDeviceInfo(String sn, String info) {
        JSONObject changes = parse(info);
        if (sn == null || changes == null) {
            return reply(BAD_REQUEST, null);
        }
        synchronized (this) {
            JSONObject device = device(sn);
            Iterator<String> keys = changes.keys();
            try {
                while (keys.hasNext()) {
                    String key = keys.next();
                    device.put(key, changes.get(key));
                }
            } catch (JSONException e) {
                return reply(BAD_REQUEST, null);
            }
        }
        return reply(SUCCESS, null);
    }

    public String GetAlarmPushConfig(String sn) {
        return GetConfigContent(sn == null ? null : "{\"DeviceID\":\"" + sn + "\"}");
    }

    /** The alarm push config of the device named by "DeviceID" (or "Name") in the request: as an object when it is JSON. */
    public synchronized String GetConfigContent(String request) {
        JSONObject json = parse(request);
        if (json == null) {
            return reply(BAD_REQUEST, null);
        }
        String sn = json.optString("DeviceID", json.optString("Name"));
        JSONObject body = new JSONObject();
        try {
            String config = device(sn).optString("AlarmPushConfig", "");
            body.put("Content", parse(config) != null ? parse(config) : config);
        } catch (JSONException e) {
            return reply(BAD_REQUEST, null);
        }
        return reply(SUCCESS, body);
    }

    public String SetAlarmPushConfig(String sn, String config) {
        return put(sn, "AlarmPushConfig", config);
    }

    /** Stores a config that names its device in "DeviceID". */
    public String UploadConfig(String config) {
        JSONObject json = parse(config);
        if (json == null) {
            return reply(BAD_REQUEST, null);
        }
        return put(json.optString("DeviceID"), "AlarmPushConfig", config);
    }

    public synchronized String GetDeviceTimeInfo(String sn) {
        JSONObject body = new JSONObject();
        try {
            body.put("TimeZone", device(sn).optString("TimeZone", "{\"areaIndex\":\"0\",\"timeZone\":0,\"beginSunTime\":\"\",\"endSunTime\":\"\"}"));
        } catch (JSONException e) {
            return reply(BAD_REQUEST, null);
        }
        return reply(SUCCESS, body);
    }

    public String SetDeviceTimeInfo(String sn, String timeInfo) {
        JSONObject json = parse(timeInfo);
        return json == null ? reply(BAD_REQUEST, null) : put(sn, "TimeZone", json.optString("TimeZone"));
    }

    /** The on/off state of the abilities named in {"Abilities": [...]}; unknown ones are off. */
    public synchronized String GetDeviceAbilityStatus(String sn, String body) {
        JSONObject json = parse(body);
        JSONArray names = json == null ? null : json.optJSONArray("Abilities");
        if (names == null) {
            return reply(BAD_REQUEST, null);
        }
        JSONObject stored = device(sn).optJSONObject("Abilities");
        JSONObject status = new JSONObject();
        try {
            for (int i = 0; i < names.length(); i++) {
                String name = names.getString(i);
                status.put(name, stored != null && stored.optBoolean(name));
            }
            return reply(SUCCESS, new JSONObject().put("Abilities", status));
        } catch (JSONException e) {
            return reply(BAD_REQUEST, null);
        }
    }

    public synchronized String SetDeviceAbilityStatus(String sn, String body) {
        JSONObject json = parse(body);
        JSONObject changes = json == null ? null : json.optJSONObject("Abilities");
        if (changes == null) {
            return reply(BAD_REQUEST, null);
        }
        try {
            JSONObject stored = device(sn).optJSONObject("Abilities");
            if (stored == null) {
                stored = new JSONObject();
                device(sn).put("Abilities", stored);
            }
            Iterator<String> keys = changes.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                stored.put(key, changes.getBoolean(key));
            }
        } catch (JSONException e) {
            return reply(BAD_REQUEST, null);
        }
        return reply(SUCCESS, null);
    }

    /** The cloud storage packages of the device's channels. */
    public synchronized String GetCloudPackage(String sn, int channel, String extra) {
        JSONArray channels = device(sn).optJSONArray("Channels");
        JSONObject body = new JSONObject();
        try {
            body.put("Channels", channels == null ? new JSONArray() : channels);
        } catch (JSONException e) {
            return reply(BAD_REQUEST, null);
        }
        return reply(SUCCESS, body);
    }

    // ---- recording encryption key ----

    public synchronized int SetRecordCryptKey(String sn, String key) {
        try {
            device(sn).put("CryptKey", key);
            lastError = 0;
            return 0;
        } catch (JSONException e) {
            lastError = BAD_REQUEST;
            return BAD_REQUEST;
        }
    }

    /** 0 when {"CryptKey": key} matches the key set for the device (its serial when none was set). */
    public synchronized int CheckRecordCryptKey(String sn, String body) {
        JSONObject json = parse(body);
        if (json == null) {
            lastError = BAD_REQUEST;
            return BAD_REQUEST;
        }
        String expected = device(sn).optString("CryptKey", sn);
        lastError = expected.equals(json.optString("CryptKey")) ? 0 : WRONG_KEY;
        return lastError;
    }

    /**
     * Resets the password of the cloud's device whose serial the scanned code carries (see
     * cloudserver.CloudServer.resetDevicePassword); replies
     * {"Success": true, "Data": device name} or {"Success": false, "ErrorCode": ...}.
     */
    public synchronized String ResetSecurityCode(String qrCode, String secret, int type, String securityKey, int mode) {
        JSONObject body = new JSONObject();
        try {
            cloudserver.CloudServer cloud = cloudserver.CloudServer.started();
            String name = cloud == null ? null : cloud.resetDevicePassword(qrCode);
            if (name != null) {
                return body.put("Success", true).put("Data", name).toString();
            }
            return body.put("Success", false).put("ErrorCode", String.valueOf(NOT_FOUND)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- firmware ----

    /**
     * The firmware versions the cloud keeps for the devices of the request ({"DeviceSN": [...]}):
     * each one's current version and, where one is known, the version it can be upgraded to.
     */
    public synchronized String getDeviceVersion(String request) {
        JSONObject in = parse(request);
        JSONArray serials = in == null ? null : in.optJSONArray("DeviceSN");
        if (serials == null) {
            return reply(BAD_REQUEST, null);
        }
        JSONArray versions = new JSONArray();
        try {
            for (int i = 0; i < serials.length(); i++) {
                JSONObject device = device(serials.getString(i));
                versions.put(new JSONObject().put("deviceSN", serials.getString(i))
                        .put("SWVersion", device.optString("SWVersion"))
                        .put("upgradeVersion", device.optString("UpgradeVersion"))
                        .put("upgradeUrl", device.optString("UpgradeUrl")));
            }
            return reply(SUCCESS, new JSONObject().put("versions", versions));
        } catch (JSONException e) {
            return reply(BAD_REQUEST, null);
        }
    }

    public synchronized String QueryDeviceUpgradeProgress(String user, String password, String sn) {
        JSONObject upgrade = device(sn).optJSONObject("Upgrade");
        JSONObject body = new JSONObject();
        try {
            body.put("Upgrade", upgrade == null ? new JSONObject().put("Status", "").put("Progress", 0) : upgrade);
        } catch (JSONException e) {
            return reply(BAD_REQUEST, null);
        }
        return reply(SUCCESS, body);
    }

    /** No new firmware is known here, so the upgrade ends at once with nothing to install. */
    public synchronized void startUpgrade(String user, String password, String sn, String name, IAppListener listener) {
        try {
            device(sn).put("Upgrade", new JSONObject().put("Status", "Latest").put("Progress", 100));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (listener != null) {
            listener.onStatus(SUCCESS);
        }
    }

    // ---- AES ----

    private static byte[] keyBytes(String key, int length) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
            return Arrays.copyOf(digest, length);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String crypt(int mode, String key, int keyLength, String text) {
        if (text == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(keyBytes(key, keyLength), "AES"), new IvParameterSpec(new byte[16]));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public String AesEncrypt(String key, String text) {
        return crypt(Cipher.ENCRYPT_MODE, key, 16, text);
    }

    public String AesEncrypt256(String key, String text) {
        return crypt(Cipher.ENCRYPT_MODE, key, 32, text);
    }

    public String AesDecrypt256(String key, String cipherText) {
        return crypt(Cipher.DECRYPT_MODE, key, 32, cipherText);
    }
}
