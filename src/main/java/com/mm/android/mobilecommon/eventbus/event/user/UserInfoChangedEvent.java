package com.mm.android.mobilecommon.eventbus.event.user;

import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

/**
 * Posted when the user's profile changed.
 */
public class UserInfoChangedEvent extends MessageEvent {
    public UserInfoChangedEvent(String eventName) {
        super(eventName);
    }
}
