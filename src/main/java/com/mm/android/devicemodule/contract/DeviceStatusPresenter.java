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

    /** Whether the device holds a certificate that deleting or resetting may keep. */
    boolean hasCertificate();

    void deleteDevice(boolean keepCertificate);

    /** A shared device is unbound from this account instead of deleted. */
    void unbindDevice();
}
