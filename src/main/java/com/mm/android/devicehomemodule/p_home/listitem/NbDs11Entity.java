/*
 * List row for a single device together with an alarm map. getItemType returns the
 * TYPE_LEVEL_NB_DS11 ordinal of DeviceHomeHelper.AdapterItemType, so the multi-type adapter gives
 * it its own view type. Unlike DeviceTitleEntity it is not expandable and has no marked flag. Both
 * fields stay null until set.
 */
package com.mm.android.devicehomemodule.p_home.listitem;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

import java.util.List;
import java.util.Map;

public class NbDs11Entity implements MultiItemEntity {

    private DHDevice device;
    private Map<String, List<UniAlarmMessageInfo>> alarmMap;

    public NbDs11Entity() {
    }

    public DHDevice getDevice() {
        return device;
    }

    public Map<String, List<UniAlarmMessageInfo>> getAlarmMap() {
        return alarmMap;
    }

    public void setDevice(DHDevice device) {
        this.device = device;
    }

    public void setAlarmMap(Map<String, List<UniAlarmMessageInfo>> alarmMap) {
        this.alarmMap = alarmMap;
    }

    @Override
    public int getItemType() {
        return DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_NB_DS11.ordinal();
    }
}
