/*
 * Converts between the app's data and the JSON text exchanged with devices and the cloud. Reply
 * parsing turns malformed JSON into UNREADABLE, an empty string or an empty map rather than
 * throwing, while most request builders wrap JSONException in IllegalArgumentException;
 * toJson(TimeSettingInfo) and buildTimeInfoJson declare it instead. Alarm settings arrive as a map
 * from alarm type to channel list and leave either in that shape under "Alarms" for the cloud or
 * regrouped per channel for the device.
 */
package com.mm.android.olddevicemodule.share.utils;

import android.text.TextUtils;

import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.entity.TimeSettingInfo;
import com.mm.android.olddevicemodule.entity.DeviceVersion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the JSON bodies the device requests send and reads the JSON replies. A reply carries its
 * result in "Result" (20000 = success); the integer results of the key calls are 0 on success.
 * Alarm subscriptions map an alarm type to the channels it is on for: {"Alarms": {type: [ch]}}.
 */
public class CryptResultUtils {
    public static final int SUCCESS = 20000;
    /** The code of a reply that can't be read. */
    public static final int UNREADABLE = -1;

    // ---- replies ----

    public static int parseResultCode(String reply) {
        // Null or empty replies are UNREADABLE without any attempt to parse them.
        if (TextUtils.isEmpty(reply)) {
            return UNREADABLE;
        }
        try {
            // A missing or non-numeric Result also yields UNREADABLE; a numeric string such as
            // "20000" is coerced by optInt.
            return new JSONObject(reply).optInt("Result", UNREADABLE);
        } catch (JSONException e) {
            return UNREADABLE;
        }
    }

    public static int getResultCode(String reply) {
        return parseResultCode(reply);
    }

    public static int parseErrorCode(String reply) {
        return parseResultCode(reply);
    }

    /** Maps a key call's result (0 = done) to a reply code. */
    public static int parseCheckResult(int result) {
        // 0 becomes SUCCESS, so callers compare key-call results and reply codes against the same
        // constant; any other value, e.g. 7, is passed through unchanged.
        return result == 0 ? SUCCESS : result;
    }

    public static int parseSetResult(int result) {
        return parseCheckResult(result);
    }

    public static int convertResult(int result) {
        return parseCheckResult(result);
    }

    /** Adds the versions in the reply ({"versions": [...]}) to versions and returns its code. */
    public static int parseVersion(String reply, List<DeviceVersion> versions) {
        int code = parseResultCode(reply);
        // On failure versions is left untouched and the reply code is returned.
        if (code != SUCCESS) {
            return code;
        }
        try {
            JSONArray array = new JSONObject(reply).optJSONArray("versions");
            // A reply without a versions array adds nothing and still returns SUCCESS.
            for (int i = 0; array != null && i < array.length(); i++) {
                // An entry that is not an object throws, returning UNREADABLE; versions added
                // before it stay in the list.
                JSONObject item = array.getJSONObject(i);
                DeviceVersion version = new DeviceVersion();
                version.setDeviceSN(item.optString("deviceSN"));
                version.setSWVersion(item.optString("SWVersion"));
                version.setSEVersion(item.optString("SEVersion"));
                version.setSoftBuild(item.optString("softBuild"));
                version.setUpgradeVersion(item.optString("upgradeVersion"));
                version.setUpgradeBuild(item.optString("upgradeBuild"));
                version.setUpgradeUrl(item.optString("upgradeUrl"));
                version.setUpgradeDescription(item.optString("upgradeDescription"));
                version.setStatues(item.optString("statues"));
                versions.add(version);
            }
        } catch (JSONException e) {
            return UNREADABLE;
        }
        return code;
    }

    public static String parseTimeZone(String reply) {
        try {
            // Non-JSON text or a missing TimeZone both give an empty string.
            return new JSONObject(reply).optString("TimeZone", "");
        } catch (JSONException e) {
            return "";
        }
    }

    /** {"Abilities": {name: on}} to a map. */
    public static HashMap<String, Boolean> parseAbilityStatusMap(String reply) {
        HashMap<String, Boolean> map = new HashMap<>();
        try {
            JSONObject abilities = new JSONObject(reply).optJSONObject("Abilities");
            if (abilities != null) {
                Iterator<String> keys = abilities.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optBoolean gives false for any value it can't read as a boolean.
                    map.put(key, abilities.optBoolean(key));
                }
            }
        } catch (JSONException e) {
            // Unreadable replies are logged and yield an empty map.
            e.printStackTrace();
        }
        return map;
    }

    // ---- request bodies ----

    private static JSONObject object(String key, Object value) {
        // Builds a one-key object; put fails only for a null key or a non-finite number, reported
        // as IllegalArgumentException so callers need no checked exception.
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    public static JSONObject wrapCiphertext(String ciphertext) {
        return object("Password", ciphertext);
    }

    public static JSONObject nameToJson(String name) {
        return object("Name", name);
    }

    /** A channel's new name: {"Channels": [{"ID": index, "Name": name}]}. */
    public static JSONObject toJson(String channelName, int channelIndex) {
        JSONObject channel = object("ID", channelIndex);
        try {
            channel.put("Name", channelName);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // Name Door and index 3 give {"Channels":[{"ID":3,"Name":"Door"}]}.
        return object("Channels", new JSONArray().put(channel));
    }

    /**
     * Unlike the builders above, lets JSONException reach the caller; info must not be null.
     */
    public static String toJson(TimeSettingInfo info) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("areaIndex", info.getAreaIndex());
        json.put("timeZone", info.getTimeZone());
        json.put("Mode", info.getMode());
        json.put("Offset", info.getOffset());
        json.put("beginSunTime", info.getBeginSunTime());
        json.put("endSunTime", info.getEndSunTime());
        json.put("SummerTimeMode", info.getSummerTimeMode());
        json.put("SummerTimeType", info.getSummerTimeType());
        json.put("SummerTimeOffset", info.getSummerTimeOffset());
        return json.toString();
    }

    public static String buildTimeInfoJson(String timeZone) throws JSONException {
        return new JSONObject().put("TimeZone", timeZone).toString();
    }

    public static JSONObject buildAbilityQueryBody(List<String> abilityNames) {
        JSONArray names = new JSONArray();
        // Names keep their list order; a null list throws NullPointerException.
        for (String name : abilityNames) {
            names.put(name);
        }
        return object("Abilities", names);
    }

    public static JSONObject buildAbilityStatusBody(HashMap<String, Boolean> status) {
        // The map's entries become the object's members, e.g. {"Abilities":{"WIFI":true}}.
        return object("Abilities", new JSONObject(status));
    }

    public static JSONObject buildCryptKey(String key) {
        return object("CryptKey", key);
    }

    private static JSONObject alarms(Map<String, LinkedList<Integer>> alarmChannels) {
        JSONObject alarms = new JSONObject();
        try {
            // Each alarm type becomes a member holding its channels in list order; a null channel
            // list throws here, unlike in channelSubscription.
            for (Map.Entry<String, LinkedList<Integer>> entry : alarmChannels.entrySet()) {
                JSONArray channels = new JSONArray();
                for (Integer channel : entry.getValue()) {
                    channels.put(channel);
                }
                alarms.put(entry.getKey(), channels);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return alarms;
    }

    private static String subscription(String deviceSn, Map<String, LinkedList<Integer>> alarmChannels, Integer period) {
        JSONObject json = object("Alarms", alarms(alarmChannels));
        try {
            // DeviceID and Period are written only when non-null.
            if (deviceSn != null) {
                json.put("DeviceID", deviceSn);
            }
            if (period != null) {
                json.put("Period", period);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // VideoMotion on channels 0 and 1, serial SN and period 30 give
        // {"Alarms":{"VideoMotion":[0,1]},"DeviceID":"SN","Period":30}, member order aside.
        return json.toString();
    }

    /**
     * The subscription the device keeps, per channel as the alarm screens read it back
     * (DeviceTaskModel.parseChannelAlarms): {"channels": [{"channelid": n, "channelalarmtype":
     * [{"type": alarm type}]}]}, with "DeviceID" when a serial is given.
     */
    private static String channelSubscription(String deviceSn, Map<String, LinkedList<Integer>> alarmChannels) {
        // TreeMap sorts the output by channel number, whatever order the input lists use.
        Map<Integer, JSONArray> types = new TreeMap<>();
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, LinkedList<Integer>> entry : alarmChannels.entrySet()) {
                // A null channel list counts as empty, so its type appears on no channel.
                for (Integer channel : entry.getValue() == null ? new LinkedList<Integer>() : entry.getValue()) {
                    if (!types.containsKey(channel)) {
                        types.put(channel, new JSONArray());
                    }
                    // A type listed twice for one channel is added twice. Example: VideoMotion on
                    // [1,0] and PIR on [1] give channel 0 with VideoMotion and channel 1 with
                    // VideoMotion and PIR, types in the map's iteration order.
                    types.get(channel).put(object("type", entry.getKey()));
                }
            }
            JSONArray channels = new JSONArray();
            for (Map.Entry<Integer, JSONArray> entry : types.entrySet()) {
                // put returns the same object, so each channel entry is built in one expression.
                channels.put(object("channelid", entry.getKey()).put("channelalarmtype", entry.getValue()));
            }
            json.put("channels", channels);
            if (deviceSn != null) {
                json.put("DeviceID", deviceSn);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }

    public static String buildDevicePushInfo(HashMap<String, LinkedList<Integer>> alarmChannels) {
        // No serial, so the body carries no DeviceID.
        return channelSubscription(null, alarmChannels);
    }

    public static String buildDeviceConfig(HashMap<String, LinkedList<Integer>> alarmChannels) {
        return channelSubscription(null, alarmChannels);
    }

    public static String buildDeviceConfig(HashMap<String, LinkedList<Integer>> alarmChannels, String deviceSn) {
        return channelSubscription(deviceSn, alarmChannels);
    }

    public static String buildUploadConfig(HashMap<String, LinkedList<Integer>> alarmChannels, String deviceSn) {
        return channelSubscription(deviceSn, alarmChannels);
    }

    /** The subscription the cloud keeps; period is the push interval in seconds. */
    @SuppressWarnings("unchecked")
    public static String buildCloudPushInfo(Device device, HashMap alarmChannels, int period) {
        // The raw map is cast unchecked; device must not be null, since its serial is read.
        return subscription(device.getSN(), (Map<String, LinkedList<Integer>>) alarmChannels, period);
    }

    public static String buildServerConfig(Device device, HashMap<String, LinkedList<Integer>> alarmChannels, int period) {
        return subscription(device.getSN(), alarmChannels, period);
    }

    /** A summer time boundary as "MM-dd HH:mm", from "yyyy-MM-dd HH:mm[:ss]" or "MM-dd HH:mm[:ss]". */
    public static String formatSunTime(String time) {
        if (time == null) {
            return "";
        }
        String t = time.trim();
        // With a year, characters 5 to 15 drop the year, its dash and any seconds, leaving the 11
        // characters MM-dd HH:mm.
        if (t.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}.*")) {
            return t.substring(5, 16);
        }
        if (t.matches("\\d{2}-\\d{2} \\d{2}:\\d{2}.*")) {
            // Without a year, the first 11 characters keep MM-dd HH:mm and drop any seconds.
            return t.substring(0, 11);
        }
        // Anything else, such as a week-based time, comes back trimmed but otherwise unchanged.
        return t;
    }
}
