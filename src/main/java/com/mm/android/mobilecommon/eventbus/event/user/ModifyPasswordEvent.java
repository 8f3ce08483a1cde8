package com.mm.android.mobilecommon.eventbus.event.user;

import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

/**
 * Posted when the account password was changed.
 */
public class ModifyPasswordEvent extends MessageEvent {
    public ModifyPasswordEvent(String eventName) {
        super(eventName);
    }
}
