/*
 * On construction, reads the shared add-device info from DeviceAddManager and shows its record
 * save days and service time; refreshDeviceSn later passes that same info's serial to the view.
 */
package com.mm.android.deviceaddmodule.presenter;

import com.mm.android.deviceaddmodule.contract.DeviceNameView;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

import java.lang.ref.WeakReference;

public class DeviceInfoPresenter {
    WeakReference<DeviceNameView> view;
    DeviceAddInfo deviceInfo;

    public DeviceInfoPresenter(DeviceNameView v) {
        view = new WeakReference<>(v);
        loadDeviceInfo();
    }

    private void loadDeviceInfo() {
        deviceInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        String recordSaveDays = deviceInfo.getRecordSaveDays();
        String serviceTime = deviceInfo.getServiceTime();
        // view.get() is used without a check, so the view must still be reachable while the
        // constructor runs.
        view.get().showStorageInfo(recordSaveDays, serviceTime);
    }

    public void refreshDeviceSn() {
        String deviceSn = deviceInfo.getDeviceSn();
        view.get().navigateToChannel(deviceSn, "0");
    }
}
