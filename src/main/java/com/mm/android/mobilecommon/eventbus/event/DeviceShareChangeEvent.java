package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.easy4ip.me.settings.model.ChannelBean;

/**
 * The sharing of a channel was changed on the cloud page.
 */
public class DeviceShareChangeEvent extends MessageEvent {
    private final ChannelBean channel;

    public DeviceShareChangeEvent(ChannelBean channel) {
        super("device_share_change");
        this.channel = channel;
    }

    public ChannelBean getChannel() {
        return channel;
    }
}
