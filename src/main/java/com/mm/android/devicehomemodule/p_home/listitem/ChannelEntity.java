/*
 * Holds one channel and that channel's alarm messages as a row of the device list. getItemType
 * returns the TYPE_LEVEL_CHANNEL ordinal of DeviceHomeHelper.AdapterItemType, which the multi-type
 * adapter uses as the row's view type. Both fields stay null until their setters are called.
 */
package com.mm.android.devicehomemodule.p_home.listitem;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

import java.util.List;

public class ChannelEntity implements MultiItemEntity {

    private DHChannel channel;
    private List<UniAlarmMessageInfo> alarmMessages;

    public ChannelEntity() {
    }

    public DHChannel getChannel() {
        return channel;
    }

    public List<UniAlarmMessageInfo> getAlarmMessages() {
        return alarmMessages;
    }

    public void setChannel(DHChannel channel) {
        this.channel = channel;
    }

    public void setAlarmMessages(List<UniAlarmMessageInfo> alarmMessages) {
        this.alarmMessages = alarmMessages;
    }

    @Override
    public int getItemType() {
        return DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_CHANNEL.ordinal();
    }
}
