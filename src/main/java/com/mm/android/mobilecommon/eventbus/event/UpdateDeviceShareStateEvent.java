package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.mobilecommon.entity.device.DHChannel;

/**
 * Asks for the share state of a channel to be queried again.
 */
public class UpdateDeviceShareStateEvent extends MessageEvent {
    public final DHChannel channel;

    public UpdateDeviceShareStateEvent(DHChannel channel) {
        super("update_device_share_state");
        this.channel = channel;
    }
}
