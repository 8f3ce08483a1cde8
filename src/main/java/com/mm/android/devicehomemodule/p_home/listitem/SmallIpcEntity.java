/*
 * List row pairing a device with one channel under the TYPE_LEVEL_SMALL_IPC view type, whose
 * ordinal getItemType returns to the multi-type adapter. Both fields are filled through setters
 * and stay null otherwise.
 */
package com.mm.android.devicehomemodule.p_home.listitem;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class SmallIpcEntity implements MultiItemEntity {

    private DHDevice device;
    private DHChannel channel;

    public SmallIpcEntity() {
    }

    public DHChannel getChannel() {
        return channel;
    }

    public DHDevice getDevice() {
        return device;
    }

    public void setChannel(DHChannel channel) {
        this.channel = channel;
    }

    public void setDevice(DHDevice device) {
        this.device = device;
    }

    @Override
    public int getItemType() {
        return DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_SMALL_IPC.ordinal();
    }
}
