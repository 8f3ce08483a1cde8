/*
 * Presenter contract for a device detail screen: rename and delete the device, refresh its
 * details, show its info, its menu or a given fragment, and report its selected, locked and online
 * state. The screen's intent reaches it through dispatchIntentData.
 */
package com.mm.android.devicemodule.contract;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface DeviceDetailPresenter extends Presenter {

    void deleteDevice();

    /**
     * 保存设备名称
     *
     * @param deviceName deviceName
     */
    void saveDeviceName(String deviceName, String errorTip);

    /**
     * 获取当前设备的id
     *
     * @return deviceId
     */
    String getDeviceId();

    void refreshDeviceDetail();

    void showDeviceInfo();

    void showDeviceMenu();

    /**
     * 显示fragment
     * @param fragment fragment
     */
    void showFragment(Fragment fragment);

    void setDeviceSelected(boolean selected);

    boolean isDeviceLocked();

    DHDevice getDevice();

    boolean isDeviceOnline();

    void dispatchIntentData(Intent intent);
}
