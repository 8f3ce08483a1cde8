/*
 * Takes a DHDevice from the "DHDEVICE_INFO" argument and exposes it to a detail view, copying its
 * id into the inherited deviceId field. loadArgs reports whether a device was found, and destroy
 * only defers to DeviceBasePresenter.
 */
package com.mm.android.devicemodule.presenter2;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.contract.DetailActionView;
import com.mm.android.devicemodule.contract.DeviceSelectPresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceDetailPresenter<T extends DetailActionView, F extends DeviceModel> extends DeviceBasePresenter<T, F> implements DeviceSelectPresenter {

    protected DHDevice device;

    public DeviceDetailPresenter(T view) {
        super(view);
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    @Override
    public boolean loadArgs(Bundle args) {
        super.loadArgs(args);
        // The superclass reads args first; deviceId is replaced only when the bundle holds a
        // device.
        if (args != null) {
            device = (DHDevice) args.getSerializable("DHDEVICE_INFO");
            if (null != device) {
                deviceId = device.getDeviceId();
            }
        }
        // False covers both a null bundle and a bundle without a device.
        return device != null;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

}
