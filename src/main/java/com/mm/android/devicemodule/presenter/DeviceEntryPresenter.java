/*
 * Loads a device from the device cache by the ID passed in the intent and hands it to one of three
 * view callbacks, chosen by device type.
 */
package com.mm.android.devicemodule.presenter;

import android.content.Intent;

import app.provider.ProviderLocator;
import app.device.util2.DeviceHelper;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.presenter.view.DeviceOperationView;
import com.mm.android.devicemodule.presenter.view.PlainView;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceEntryPresenter<T extends DeviceOperationView>
        extends BasePresenter<T> implements PlainView {

    DHDevice device;

    public DeviceEntryPresenter(T t) {
        super(t);
    }

    // Picks the view action from the device type.
    protected void openDeviceView() {
        // Recorders and Ax devices are checked first, so a device that matches both this test and
        // the base-station test goes to onDeviceAdded.
        if (DeviceHelper.isRecorder(device)
                || DeviceCapability.isAxDevice(device)) {
            view.get().onDeviceAdded(device);
        } else if (DeviceHelper.isBaseStation(device)) {
            view.get().onDeviceUpdated(device);
        } else {
            view.get().onDeviceRemoved(device);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        String deviceId = intent.getStringExtra("device_id");
        device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        openDeviceView();
    }

    @Override
    public void destroy() {
        // Only drops the device reference.
        device = null;
    }
}
