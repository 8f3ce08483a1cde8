package com.mm.android.mobilecommon.eventbus.event;

import java.util.List;

/**
 * Cloud storage was opened; carries the channels whose state was read again, if any.
 */
public class CloudStorageEvent extends MessageEvent {
    private final List channels;

    public CloudStorageEvent() {
        this(null);
    }

    public CloudStorageEvent(List channels) {
        super("cloud_storage_opened");
        this.channels = channels;
    }

    public List getChannels() {
        return channels;
    }
}
