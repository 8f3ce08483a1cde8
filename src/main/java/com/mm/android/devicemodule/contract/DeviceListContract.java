/*
 * Presenter contract for the device list screen: loading, refreshing and searching devices,
 * sorting, selection, and opening a device or its settings. Many members have empty defaults, so
 * an implementer overrides only what its screen uses.
 */
package com.mm.android.devicemodule.contract;

import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public interface DeviceListContract extends Presenter {
    void loadDevices();

    /**
     * Returns null unless overridden, so callers must handle a null list; getDeviceList is the
     * abstract counterpart every implementer must supply.
     */
    default List<DHDevice> getDevices() {
        return null;
    }

    void refreshDevices();

    DeviceMainPageHelper.ListSortState getSortState();

    default void setSelectMode(boolean b) {
    }

    default void handleDataInfo(DataInfo msg) {
    }

    List<DHDevice> searchDevices(String s);

    default void setSortField(String normal) {
    }

    default void resetList() {
    }

    default void selectDevice(DHDevice dh) {
    }

    List<DHDevice> getDeviceList();

    void loadCachedDevices(boolean isShowAll);

    void openDeviceSetting(DataInfo dataInfo);

    void onSearch(String searchWord);

    void onDeviceClick(DHDevice device);

    /** The list screen came back to the front. */
    default void onResume() {
    }
}
