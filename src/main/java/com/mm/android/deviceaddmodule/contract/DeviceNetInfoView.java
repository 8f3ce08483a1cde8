/*
 * View contract for a device net info page, typed by SimpleStepListener. Display helpers default
 * to no-ops, while onDeviceFound, onFinish, goBack and setLoading must be implemented.
 */
package com.mm.android.deviceaddmodule.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.base.BaseView;

public interface DeviceNetInfoView extends BaseView<SimpleStepListener> {
    default void clearNetInfo() {
    }

    default void refresh() {
    }

    default void setDhcpEnabled(boolean enabled) {
    }

    default void showNetInfo(DEVICE_NET_INFO_EX netInfo) {
    }

    void onDeviceFound(DEVICE_NET_INFO_EX mDeviceNetInfo);

    void onFinish();

    void goBack();

    void setLoading(boolean show);
}
