/*
 * Declares the device-list data contract: background loads that report to an Android Handler,
 * reads of the full, lite and base device lists, cache flags, and the release step that Releasable
 * requires.
 */
package com.mm.android.devicemodule.model.devicelist;

import android.os.Handler;

import com.mm.android.mobilecommon.base.mvp.Releasable;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

import java.util.List;

public interface DeviceListModel extends Releasable {

    /**
     * No result is returned here; the fetched list arrives later on the handler, while position
     * and itemList choose what is fetched and where it is stored.
     */
    void fetchDevices(long position, List<BaseDeviceLite> itemList, Handler handler);

    List<DHDevice> getDevices();

    List<DHDeviceLite> getLiteDevices();

    List<BaseDeviceLite> getBaseDevices(long lastBind, boolean isEquip);

    void setFlags(boolean needOnline, boolean update);

    void loadAllDevices(Handler handler);

    void release();

    // The device-list presenter's names.
}
