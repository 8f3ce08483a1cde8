package com.mm.android.mobilecommon.eventbus.event;

/**
 * Asks the play screen to run a share function; type names it (e.g. "share_device").
 */
public class ShareEvent extends MessageEvent {
    public final String type;

    public ShareEvent(String type) {
        super(type);
        this.type = type;
    }
}
