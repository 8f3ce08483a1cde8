/*
 * Presenter contract for a device entry: toggling selectable and editable modes, reading its name,
 * id and selected state, and refreshing devices.
 */
package com.mm.android.devicehomemodule.constract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface DeviceSelectView  extends Presenter {
    void setDeviceSelectable(boolean selectable);

    void setDeviceEditable(boolean editable);

    String getDeviceName();

    boolean isDeviceSelected();

    String getDeviceId();

    void refreshDevices();
}
