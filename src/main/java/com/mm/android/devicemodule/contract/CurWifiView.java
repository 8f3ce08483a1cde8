package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;

/**
 * View contract for the current Wi-Fi. The connection and name defaults return false and null;
 * abstract calls give the password, whether it is visible, and the connected-network callback.
 */
public interface CurWifiView extends MvpView {
    default boolean isWifiConnected() {
        return false;
    }

    default void showCurWifi(CurWifiInfo curWifiInfo) {
    }

    default String getWifiName() {
        return null;
    }

    boolean isPasswordVisible();

    String getPassword();

    void onWifiConnected(CurWifiInfo curWifiInfo);
}
