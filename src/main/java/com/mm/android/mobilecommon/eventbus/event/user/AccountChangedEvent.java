package com.mm.android.mobilecommon.eventbus.event.user;

import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

/**
 * Posted when the signed-in account changed.
 */
public class AccountChangedEvent extends MessageEvent {
    public AccountChangedEvent(String eventName) {
        super(eventName);
    }
}
