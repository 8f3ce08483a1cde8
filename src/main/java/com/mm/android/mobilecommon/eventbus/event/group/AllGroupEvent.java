package com.mm.android.mobilecommon.eventbus.event.group;

import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

/**
 * Asks the screens to show all device groups.
 */
public class AllGroupEvent extends MessageEvent {
    public AllGroupEvent(String eventName) {
        super(eventName);
    }
}
