/*
 * Event named channel_share_status whose public final fields give the channel and its share count;
 * every MessageEvent name getter returns that fixed name.
 */
package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.mobilecommon.entity.device.DHChannel;

/**
 * The share count of a channel changed.
 */
public class ChannelStatusEvent extends MessageEvent {
    public final DHChannel channel;
    public final String shareCount;

    public ChannelStatusEvent(DHChannel channel, String shareCount) {
        super("channel_share_status");
        this.channel = channel;
        this.shareCount = shareCount;
    }
}
