package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;

import java.util.List;

/**
 * View contract for a Wi-Fi list. Abstract calls show the WifiInfo list, the current network and a
 * state tip with its Wi-Fi-enable flag, and close the screen. showCurWifi, hideLoading and
 * setWifiState do nothing by default.
 */
public interface WifiListView extends MvpView {
    default void showCurWifi(CurWifiInfo curWifiInfo) {
    }

    default void hideLoading() {
    }

    void showWifiList(List<WifiInfo> wifiList);

    default void setWifiState(boolean enabled, boolean checked) {
    }

    void showCurrentWifi(CurWifiInfo curWifiInfo);

    void showStateTip(boolean isShow, boolean enableWifi);

    void closeActivity();
}
