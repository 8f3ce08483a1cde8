/*
 * Event named device_share_count carrying a channel and its share count; the count stays a String,
 * so receivers parse it and handle null themselves.
 */
package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.mobilecommon.entity.device.DHChannel;

/**
 * The share count of a channel, as queried.
 */
public class DeviceShareCountEvent extends MessageEvent {
    private final DHChannel channel;
    private final String shareCount;

    public DeviceShareCountEvent(DHChannel channel, String shareCount) {
        super("device_share_count");
        this.channel = channel;
        this.shareCount = shareCount;
    }

    public DHChannel getChannel() {
        return channel;
    }

    public String getShareCount() {
        return shareCount;
    }
}
