package com.mm.android.deviceaddmodule.contract;

import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

/**
 * Supplies devices and tracks one selected index; getDevices takes a boolean flag.
 */
public interface DeviceListModel {

    List<DHDevice> getDevices(boolean flag);

    int getSelectedIndex();

    void setSelected(int index);

}
