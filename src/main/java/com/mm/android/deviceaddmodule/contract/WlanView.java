package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

import java.util.List;

/**
 * Wi-Fi page view with SSID and password fields, password visibility, Wi-Fi switch, signal level
 * and list.
 */
public interface WlanView extends BaseView<ActivityResultListener> {
    String getSsidText();

    boolean isConnected();

    boolean isPasswordVisible();

    boolean isWifiEnabled();

    void setConnectButtonEnabled(boolean enabled);

    void setEditable(boolean editable);

    void setHint(String hint);

    void setLoading(boolean loading);

    void setPasswordText(String password);

    void setPasswordVisible(boolean visible);

    /**
     * setSignalLevel and setProgress take raw ints; their ranges are set by implementers.
     */
    void setSignalLevel(int level);

    void setSsidText(String ssid);

    void setSwitchChecked(boolean checked);

    void setWifiEnabled(boolean enabled);

    void showError(String message);

    void showTip(String tip);

    void setProgress(int progress);

    void showWifiList(List<String> wifiList);

}
