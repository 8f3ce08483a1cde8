/*
 * Restores its DHDevice after a restart: restoreDeviceArgs reads "device_id" from the saved state
 * and looks it up in the device cache, and getDevice returns that result. device stays null until
 * a saved state is restored, and destroy releases nothing.
 */
package com.mm.android.devicemodule.presenter2;

import android.os.Bundle;

import app.provider.ProviderLocator;

import com.mm.android.devicemodule.contract.DeviceArgsPresenter;
import com.mm.android.devicemodule.contract.SearchView;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceInfoPresenter2<T extends SearchView> extends BasePresenter<T> implements DeviceArgsPresenter {

    protected DHDevice device;

    public DeviceInfoPresenter2(T view) {
        super(view);
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    @Override
    public void restoreDeviceArgs(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String deviceId = savedInstanceState.getString("device_id");
            device = ProviderLocator.getDeviceCacheManager().getDeviceById(deviceId);
        }
    }

    @Override
    public void destroy() {

    }

}
