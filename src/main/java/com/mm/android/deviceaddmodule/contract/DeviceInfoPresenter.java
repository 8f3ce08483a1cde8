package com.mm.android.deviceaddmodule.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

/**
 * Loads, validates and saves device info; onNetInfo accepts a NetSDK net info structure.
 */
public interface DeviceInfoPresenter {
    void cancel();

    boolean isValid();

    void load();

    void next();

    void onNetInfo(DEVICE_NET_INFO_EX netInfo);

    void save();
}
