package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * ArgsPresenter for a DHDevice's connection state, with enabling and refresh.
 */
public interface DeviceStatusPresenter extends ArgsPresenter {

    boolean isConnected();

    DHDevice getDevice();

    void setEnabled(boolean input);

    void refresh();
}
