/*
 * Presenter contract that restores its device from a Bundle and returns it through getDevice.
 */
package com.mm.android.devicemodule.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface DeviceArgsPresenter extends Presenter {
    DHDevice getDevice();

    void restoreDeviceArgs(Bundle arguments);
}
