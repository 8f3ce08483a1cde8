package com.mm.android.mobilecommon.eventbus.event.user;

import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

/**
 * Carries the result of a third-party sign-in authorization.
 */
public class WeiXinAuthEvent extends MessageEvent {
    public WeiXinAuthEvent() {
        super("WeiXinAuthEvent");
    }
}
