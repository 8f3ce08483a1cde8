/*
 * Top-level, expandable row of the device list: it holds the device, an alarm map and a marked
 * flag, and its sub items come from AbstractExpandableItem. getItemType returns the
 * TYPE_LEVEL_DEVICE_TITLE ordinal for the multi-type adapter, and getLevel fixes it at level 0.
 * All fields are plain setter-filled state with no checks.
 */
package com.mm.android.devicehomemodule.p_home.listitem;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

import java.util.List;
import java.util.Map;

/**
 * 设备列表中的设备label
 */
public class DeviceTitleEntity extends AbstractExpandableItem<MultiItemEntity> implements MultiItemEntity {

    private DHDevice device;
    /**
     * Stored by reference; DeviceListPresenter gives every title row the same map, keyed
     * deviceId_channelId or deviceId_apId.
     */
    private Map<String, List<UniAlarmMessageInfo>> alarmMap;
    private boolean marked;

    public DeviceTitleEntity() {
    }

    public DHDevice getDevice() {
        return device;
    }

    public Map<String, List<UniAlarmMessageInfo>> getAlarmMap() {
        return alarmMap;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setDevice(DHDevice device) {
        this.device = device;
    }

    public void setAlarmMap(Map<String, List<UniAlarmMessageInfo>> alarmMap) {
        this.alarmMap = alarmMap;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    @Override
    public int getItemType() {
        return DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_DEVICE_TITLE.ordinal();
    }

    /**
     * Level 0 places this row at the root of the expandable hierarchy.
     */
    @Override
    public int getLevel() {
        return 0;
    }
}
