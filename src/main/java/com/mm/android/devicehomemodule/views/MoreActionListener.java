/*
 * Two callbacks, each tagged with a click type: one addresses a device and channel by id with a
 * boolean, the other a list position.
 */
package com.mm.android.devicehomemodule.views;

import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;

public interface MoreActionListener {
    public void onDeviceAction(String deviceId, String channelId, boolean action, DeviceHomeHelper.ClickType clickType);

    public void onChannelAction(int position, DeviceHomeHelper.ClickType clickType);
}
