package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

import java.util.List;

/**
 * Wi-Fi page view with SSID and password fields, password visibility, Wi-Fi switch, signal level
 * and list.
 */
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

    /**
     * setSignalLevel and setProgress take raw ints; their ranges are set by implementers.
     */
    default void setSignalLevel(int level) {
    }

    default void setSsidText(String ssid) {
    }

    default void setSwitchChecked(boolean checked) {
    }

    default void setWifiEnabled(boolean enabled) {
    }

    default void showError(String message) {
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
}
