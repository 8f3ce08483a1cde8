/*
 * Reads the phone's current Wi-Fi through the page's application context and looks up, in one
 * private preferences file, the password and visibility flag that savePassword stored under that
 * network's name. The name, password and visibility lookups return empty text or false when the
 * page is gone or the network name is unknown, so the page can call them at any time.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.mm.android.deviceaddmodule.contract.ModelPresenter;
import com.mm.android.deviceaddmodule.contract.WifiInfoView;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;

import java.lang.ref.WeakReference;

/**
 * What the Wi-Fi password page shows: the phone's current network, the password last used for
 * it (kept per network name in the app's preferences) and whether the network suits the device.
 */
public class ConnectModeProvider implements ModelPresenter {

    /**
     * For a network named Home, the password is stored under the key Home and the visibility flag
     * under Home_visible.
     */
    public static final String PREFS = "device_add_wifi";
    public static final String VISIBLE_SUFFIX = "_visible";
    /** Devices join 2.4 GHz networks only. */
    private static final int MAX_SUPPORTED_FREQUENCY = 5000;

    private final WeakReference<WifiInfoView> viewRef;
    private boolean updating = true;

    public ConnectModeProvider(WifiInfoView view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * The application context, so nothing here holds the page's own context; null once the view is
     * collected or has no context.
     */
    private Context context() {
        WifiInfoView view = viewRef.get();
        Context context = view == null ? null : view.getSafeContext();
        return context == null ? null : context.getApplicationContext();
    }

    private WifiInfo currentWifi() {
        Context context = context();
        if (context == null) {
            return null;
        }
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return manager == null ? null : manager.getConnectionInfo();
    }

    @Override
    public String getConfigMode() {
        // A null mode becomes empty text so callers can compare it without a null check.
        String mode = DeviceAddManager.getInstance().getDeviceAddInfo().getConfigMode();
        return mode == null ? "" : mode;
    }

    /**
     * The current network's name without quotes, empty when it is unknown.
     */
    @Override
    public String getCurrentWifiName() {
        WifiInfo info = currentWifi();
        // The platform reports UNKNOWN_SSID when it cannot give the name; that is treated like
        // having no network.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        // getSSID wraps a readable name in quotes, for example "Home" becomes Home.
        return info.getSSID().replace("\"", "");
    }

    @Override
    public String getSavedWifiPassword() {
        Context context = context();
        String ssid = getCurrentWifiName();
        if (context == null || TextUtils.isEmpty(ssid)) {
            return "";
        }
        // The key is the unquoted name, so savePassword must be given the same unquoted form for
        // the value to be found.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(ssid, "");
    }

    @Override
    public boolean isSavedPasswordVisible() {
        Context context = context();
        String ssid = getCurrentWifiName();
        if (context == null || TextUtils.isEmpty(ssid)) {
            return false;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(ssid + VISIBLE_SUFFIX, false);
    }

    @Override
    public boolean isWifiSupported() {
        WifiInfo info = currentWifi();
        // Only a known frequency of 5000 MHz or more is rejected; with no Wi-Fi info or an
        // unreported frequency (0 or below) the network is let through.
        return info == null || info.getFrequency() <= 0 || info.getFrequency() < MAX_SUPPORTED_FREQUENCY;
    }

    @Override
    public void stopUpdate() {
        updating = false;
    }

    /**
     * Keeps the password entered for a network, offered again the next time.
     */
    public static void savePassword(Context context, String ssid, String password, boolean visible) {
        if (context == null || TextUtils.isEmpty(ssid)) {
            return;
        }
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        // A null password is stored as empty text, the same value getSavedWifiPassword returns
        // when nothing is saved.
        editor.putString(ssid, password == null ? "" : password);
        editor.putBoolean(ssid + VISIBLE_SUFFIX, visible);
        // apply writes to disk in the background, while the in-memory preferences already hold the
        // new values for the next read.
        editor.apply();
    }
}
