/*
 * View contract for a device setup page, typed by ActivityResultListener. Many display setters and
 * state queries default to no-ops, null or false. The form, mode, suggestion, list, protocol,
 * device name, image, serial, options, agree and help members must be implemented. Loading and the
 * context default to BaseView's showProgressDialog and getSafeContext, and showDeviceList turns a
 * device list into name suggestions.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.ArrayList;

import android.content.Context;

import com.mm.android.deviceaddmodule.base.BaseView;

import java.util.List;

public interface WlanView extends BaseView<ActivityResultListener> {
    default String getSsidText() {
        return null;
    }

    default boolean isConnected() {
        return false;
    }

    default boolean isPasswordVisible() {
        return false;
    }

    default boolean isWifiEnabled() {
        return false;
    }

    default void setConnectButtonEnabled(boolean enabled) {
    }

    default void setEditable(boolean editable) {
    }

    default void setHint(String hint) {
    }

    default void setLoading(boolean loading) {
    }

    default void setPasswordText(String password) {
    }

    default void setPasswordVisible(boolean visible) {
    }

    default void setSignalLevel(int level) {
    }

    default void setSsidText(String ssid) {
    }

    default void setSwitchChecked(boolean checked) {
    }

    default void setWifiEnabled(boolean enabled) {
    }

    default void showTip(String tip) {
    }

    default void setProgress(int progress) {
    }

    default void showWifiList(List<String> wifiList) {
    }

    void setTipText(String tip);

    void setTitle(String title);

    void setFormVisible(boolean visible);

    void setMode(int mode);

    void showSuggestions(List<String> deDeNames);

    void setListExpanded(boolean isExpand);

    void setProtocolVisible(boolean visible);

    String getDeviceName();

    void setDeviceName(String name);

    boolean isListExpanded();

    boolean isAgreeChecked();

    void showDeviceImage(String imagePath);

    void setSerialNumber(String deviceSnCode);

    void setOptionsVisible(boolean visible);

    boolean isOptionsVisible();

    void setAgreeVisible(boolean visible);

    void onInfoConfirmed(boolean isDevSupportCloud);

    void setHelpVisibility(int visibility);

    default void showLoading() {
        showProgressDialog();
    }

    /**
     * Unlike showLoading, which posts the loading event by default, dismissLoading has no default
     * and must be implemented.
     */
    void dismissLoading();

    /**
     * Gives this view a Context without a separate implementation, by reusing getSafeContext.
     */
    default Context getContext() {
        return getSafeContext();
    }

    /**
     * The account's devices, offered by name as suggestions.
     */
    default void showDeviceList(List<?> devices) {
        // Only DHDevice entries contribute names, unlike WifiPasswordView's version, which also
        // accepts strings. A null list still sends an empty list to showSuggestions. For example,
        // [device named Door, "Hall"] yields [Door].
        List<String> names = new ArrayList<>();
        if (devices != null) {
            for (Object device : devices) {
                if (device instanceof DHDevice) {
                    names.add(((DHDevice) device).getDeviceName());
                }
            }
        }
        showSuggestions(names);
    }

    /**
     * Parts of the setup page this page does not show.
     */
    default void setGeneralBrandVisible(boolean visible) {
    }

    /**
     * Like setGeneralBrandVisible above, these time and settings helpers do nothing unless
     * overridden.
     */
    default void showTimeZone(String timeZone) {
    }

    default void showBeginTime(String time) {
    }

    default void showEndTime(String time) {
    }

    default void setUploadEnabled(boolean enabled) {
    }

    default void setDefenceSettingsEnabled(boolean enabled) {
    }
}
