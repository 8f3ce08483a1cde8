/*
 * Args-backed presenter contract that also returns a device.
 */
package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface DeviceSelectPresenter extends ArgsPresenter {
    DHDevice getDevice();
}
