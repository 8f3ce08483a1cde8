package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;

/**
 * isWifiConnected and getWifiName are queries; showCurWifi pushes a CurWifiInfo to the view.
 */
public interface CurWifiView extends MvpView {
    boolean isWifiConnected();

    void showCurWifi(CurWifiInfo curWifiInfo);

    String getWifiName();
}
