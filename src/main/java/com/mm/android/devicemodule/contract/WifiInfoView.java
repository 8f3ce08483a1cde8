package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;

/**
 * Presenter contract for one DHDevice's Wi-Fi: refresh the state, read a WifiInfo by index and the
 * current CurWifiInfo, take the intent, and scan the list. All members are abstract.
 */
public interface WifiInfoView extends Presenter {
    void refreshWifiState();

    DHDevice getDevice();

    WifiInfo getWifiInfo(int index);

    CurWifiInfo getCurWifiInfo();

    // The members the Wi-Fi list screen calls on its presenter.

    void dispatchIntentData(android.content.Intent intent);

    void scanWifiList();
}
