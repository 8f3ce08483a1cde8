package com.mm.android.devicemodule.contract;

import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

/**
 * Presenter contract for the device list: load, refresh, search, sort and select devices.
 */
public interface DeviceListContract extends Presenter {
    void loadDevices();

    List<DHDevice> getDevices();

    void refreshDevices();

    /**
     * Sort state uses the helper's ListSortState, the same type that DeviceListView2 receives.
     */
    DeviceMainPageHelper.ListSortState getSortState();

    void setSelectMode(boolean b);

    void handleDataInfo(DataInfo msg);

    /**
     * Returns the matching devices as a list.
     */
    List<DHDevice> searchDevices(String s);

    void setSortField(String normal);

    void resetList();

    void selectDevice(DHDevice dh);
}
