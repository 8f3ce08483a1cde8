package com.mm.android.deviceaddmodule.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Shows NetSDK network info and DHCP state; steps go through SimpleStepListener.
 */
public interface DeviceNetInfoView extends BaseView<SimpleStepListener> {
    void clearNetInfo();

    void refresh();

    void setDhcpEnabled(boolean enabled);

    void showNetInfo(DEVICE_NET_INFO_EX netInfo);
}
