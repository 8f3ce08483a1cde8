/*
 * Stores alarm state per device in one private SharedPreferences file, under string keys built
 * from the serial number, an optional channel number and a field name. Every read and write
 * fetches the preferences anew through ProviderLocator, so the app provider must be ready before
 * any call. Writes use apply, so later reads see the value at once while the disk write finishes
 * in the background. Readers fall back to empty or false defaults when nothing was saved, and
 * hasAlarmConfig, hasLocalState, isCached and getChannelList let callers tell unsaved apart from
 * off.
 */
package com.mm.android.olddevicemodule.share.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers, per device (serial number), the alarm settings the device screens read back: the
 * alarm push config, the alarm types switched on per channel, the local alarm and PIR switches,
 * the channels chosen for alarm messages and the number of accounts the device is shared with.
 * Kept in the app's preferences.
 */
public class AlarmStateCache {
    /**
     * Name of the preferences file; renaming it would leave every value saved so far unread.
     */
    private static final String PREFS = "alarm_state_cache";
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs() {
        return ProviderLocator.getAppProvider().getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Device-level key: serial ABC and name config give ABC_config.
     */
    private static String key(String deviceSn, String name) {
        return deviceSn + "_" + name;
    }

    /**
     * Channel-level key: serial ABC, channel 2 and name types give ABC_2_types.
     */
    private static String key(String deviceSn, int channel, String name) {
        return deviceSn + "_" + channel + "_" + name;
    }

    // ---- shorthands used when a device is removed ----

    /** Same as {@link #saveConfig}. */
    public static void putString(String deviceSn, String config) {
        saveConfig(deviceSn, config);
    }

    /** Same as {@link #setChannelCount}. */
    public static void putInt(String deviceSn, int channelCount) {
        setChannelCount(deviceSn, channelCount);
    }

    // ---- alarm push config ----

    public static void saveConfig(String deviceSn, String config) {
        prefs().edit().putString(key(deviceSn, "config"), config).apply();
    }

    public static String getAlarmConfig(String deviceSn) {
        return prefs().getString(key(deviceSn, "config"), "");
    }

    public static boolean hasAlarmConfig(String deviceSn) {
        // A config saved as an empty string counts as absent, the same as a key never written.
        return prefs().contains(key(deviceSn, "config")) && !getAlarmConfig(deviceSn).isEmpty();
    }

    public static boolean isAlarmConfigured(String deviceSn) {
        return hasAlarmConfig(deviceSn);
    }

    public static void savePushInfo(String deviceSn, String pushInfo) {
        prefs().edit().putString(key(deviceSn, "push_info"), pushInfo).apply();
    }

    public static boolean isCloudPushEnabled() {
        // Not keyed by serial: one flag for the whole app, as is push_registered below.
        return prefs().getBoolean("cloud_push_enabled", false);
    }

    public static void setCloudPushEnabled(boolean enabled) {
        prefs().edit().putBoolean("cloud_push_enabled", enabled).apply();
    }

    public static boolean isPushRegistered() {
        return prefs().getBoolean("push_registered", false);
    }

    public static void setPushRegistered(boolean registered) {
        prefs().edit().putBoolean("push_registered", registered).apply();
    }

    // ---- alarm types per channel ----

    public static List<String> getAlarmTypes(String deviceSn, int channel) {
        // A null default tells a never-saved channel apart from a saved empty list; both end up as
        // an empty list here.
        String json = prefs().getString(key(deviceSn, channel, "types"), null);
        if (json == null) {
            return new ArrayList<>();
        }
        // Gson parses the text "null", which saveAlarmTypes stores for a null list, to null; the
        // next line turns that into an empty list.
        List<String> types = GSON.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        return types == null ? new ArrayList<String>() : types;
    }

    public static void saveAlarmTypes(String deviceSn, int channel, List<String> types) {
        prefs().edit().putString(key(deviceSn, channel, "types"), GSON.toJson(types)).apply();
    }

    /** The alarm types on for a channel, or null when none were saved. */
    public static List getChannelList(String deviceSn, int channel) {
        // Returns null only when the key is missing; a saved list, even an empty one, comes back
        // as a list.
        return prefs().contains(key(deviceSn, channel, "types")) ? getAlarmTypes(deviceSn, channel) : null;
    }

    @SuppressWarnings("unchecked")
    public static void saveChannelList(String deviceSn, int channel, List list) {
        saveAlarmTypes(deviceSn, channel, (List<String>) list);
    }

    public static void saveAlarmPir(String deviceSn, int channel, Boolean enabled) {
        // A null Boolean is stored as false rather than leaving the old value in place.
        prefs().edit().putBoolean(key(deviceSn, channel, "pir"), enabled != null && enabled).apply();
    }

    /** Whether the channel's PIR alarm is on. */
    public static boolean isAlarmEnabled(String deviceSn, int channel) {
        return prefs().getBoolean(key(deviceSn, channel, "pir"), false);
    }

    // ---- local alarm per channel ----

    public static boolean hasLocalState(String deviceSn, int channel) {
        // Needed because isLocalEnabled reports false both for off and for never saved.
        return prefs().contains(key(deviceSn, channel, "local"));
    }

    public static boolean isLocalEnabled(String deviceSn, int channel) {
        return prefs().getBoolean(key(deviceSn, channel, "local"), false);
    }

    public static void setLocalEnabled(String deviceSn, int channel, boolean enabled) {
        prefs().edit().putBoolean(key(deviceSn, channel, "local"), enabled).apply();
    }

    // ---- channels chosen for alarm messages ----

    public static boolean isCached(String deviceSn) {
        // Only the channel_count key decides this; per-channel checked flags can be saved without
        // it.
        return prefs().contains(key(deviceSn, "channel_count"));
    }

    public static int getChannelCount(String deviceSn) {
        return prefs().getInt(key(deviceSn, "channel_count"), 0);
    }

    public static void setChannelCount(String deviceSn, int count) {
        prefs().edit().putInt(key(deviceSn, "channel_count"), count).apply();
    }

    public static boolean isChannelChecked(String deviceSn, int channel) {
        return prefs().getBoolean(key(deviceSn, channel, "checked"), false);
    }

    public static void setChannelChecked(String deviceSn, int channel, boolean checked) {
        prefs().edit().putBoolean(key(deviceSn, channel, "checked"), checked).apply();
    }

    public static void setChannelChecked(String deviceSn, Integer channel, boolean checked) {
        // Unboxing throws NullPointerException when channel is null.
        setChannelChecked(deviceSn, channel.intValue(), checked);
    }

    // ---- sharing ----

    public static int getShareCount(String deviceSn) {
        return prefs().getInt(key(deviceSn, "share_count"), 0);
    }

    public static void setShareCount(String deviceSn, int count) {
        prefs().edit().putInt(key(deviceSn, "share_count"), count).apply();
    }
}
