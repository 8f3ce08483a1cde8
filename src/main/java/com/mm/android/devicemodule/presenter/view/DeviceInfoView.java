/*
 * Device info contract declared over Presenter rather than MvpView: it supplies the device and
 * serial and shows name, address and messages.
 */
package com.mm.android.devicemodule.presenter.view;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * define device info view
 */

public interface DeviceInfoView extends Presenter {
    DHDevice getDevice();

    void showName(String name);

    void showAddress(String location);

    void showMessage(String msg);

    String getSerial();
}
