/*
 * Carries the device whose channel area has nothing to show, so the row can refer back to it.
 * getItemType returns the TYPE_LEVEL_EMPTY ordinal for the multi-type adapter.
 */
package com.mm.android.devicehomemodule.p_home.listitem;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * 通道空状态占位符
 */
public class EmptyEntity implements MultiItemEntity {

    private DHDevice device;

    public EmptyEntity() {
    }

    public DHDevice getDevice() {
        return device;
    }

    public void setDevice(DHDevice device) {
        this.device = device;
    }

    @Override
    public int getItemType() {
        return DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_EMPTY.ordinal();
    }
}
