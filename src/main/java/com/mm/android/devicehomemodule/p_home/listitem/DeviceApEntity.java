/*
 * List row for one AP of a device and that AP's alarm messages. getItemType returns the
 * TYPE_LEVEL_AP ordinal so the multi-type adapter gives it its own view type. It has the same
 * shape as ChannelEntity, with a DHAp in place of a channel, and both fields stay null until set.
 */
package com.mm.android.devicehomemodule.p_home.listitem;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

import java.util.List;

public class DeviceApEntity implements MultiItemEntity {

    private DHAp ap;
    private List<UniAlarmMessageInfo> alarmMessages;

    public DeviceApEntity() {
    }

    public DHAp getAp() {
        return ap;
    }

    public List<UniAlarmMessageInfo> getAlarmMessages() {
        return alarmMessages;
    }

    public void setAp(DHAp ap) {
        this.ap = ap;
    }

    public void setAlarmMessages(List<UniAlarmMessageInfo> alarmMessages) {
        this.alarmMessages = alarmMessages;
    }

    @Override
    public int getItemType() {
        return DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_AP.ordinal();
    }
}
