package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.mobilecommon.entity.ChannelRequest;

/**
 * The cloud storage plan of a channel was changed.
 */
public class CloudStrategyChangeEvent extends MessageEvent {
    private final ChannelRequest request;

    public CloudStrategyChangeEvent(ChannelRequest request) {
        super("cloud_strategy_change");
        this.request = request;
    }
}
