/*
 * Model contract for a gateway device list. getDevices defaults to null and setSelected to a
 * no-op, while implementers supply the selection methods and loadDevices.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public interface DeviceListModel {

    default List<DHDevice> getDevices(boolean flag) {
        return null;
    }

    int getSelectedIndex();

    default void setSelected(int index) {
    }

    void selectGateway(int position);

    List<DHDevice> loadDevices(boolean appendSelection);
}
