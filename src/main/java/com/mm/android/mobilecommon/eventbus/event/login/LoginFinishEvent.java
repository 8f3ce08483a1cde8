package com.mm.android.mobilecommon.eventbus.event.login;

import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

/**
 * Posted when the sign-in flow ends.
 */
public class LoginFinishEvent extends MessageEvent {
    public LoginFinishEvent(String eventName) {
        super(eventName);
    }
}
