/*
 * Packs screen arguments into a Bundle and hands it to the app provider's page launchers for
 * device sharing, speech interaction, video messages and weather settings. Each method is static
 * and independent of the others, and only the share opener logs a statistics event before
 * launching.
 */
package com.mm.android.playmodule.utils;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.provider.ProviderLocator;

/**
 * Router operator class.
 */
public class DeviceNavigator {
    public DeviceNavigator() {
    }

    public static void openDeviceShare(FragmentActivity activity, String deviceId, int channelId, int requestCode) {
        ProviderLocator.getStatisticsProvider().logEvent("A13_realPlay_device_share", "A13_realPlay_device_share");
        Bundle bundle = new Bundle();
        bundle.putInt("request_code", requestCode);
        bundle.putString("device_id", deviceId);
        // The channel number is stored as a string here although callers pass an int, so
        // channel_id is a string value in this bundle.
        bundle.putString("channel_id", String.valueOf(channelId));
        ProviderLocator.getAppProvider().goDeviceSharePage(activity, bundle);
    }

    public static void openSpeechInteraction(FragmentActivity activity, String deviceId, int storeId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        // The storeId argument is written under the SPEECH_INTERACTION_ENABLE key; no separate
        // store key is added.
        bundle.putInt("SPEECH_INTERACTION_ENABLE", storeId);
        bundle.putInt("request_code", requestCode);
        ProviderLocator.getAppProvider().goSpeechInteractionPage(activity, bundle);
    }

    public static void openVideoMessage(String deviceSN, String channelSN) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("video_message", true);
        bundle.putString("DEVICE_SNCODE", deviceSN);
        bundle.putString("CHANNEL_INDEX", channelSN);
        // No activity is passed, so this launcher receives only the bundle.
        ProviderLocator.getAppProvider().goVideoMessagePage(bundle);
    }

    public static void openWeatherSetting(Activity activity, String deviceId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putInt("request_code", requestCode);
        bundle.putBoolean("IS_WEATHER_SETTING", true);
        ProviderLocator.getAppProvider().goWeatherSettingPage(activity, bundle);
    }
}
