package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

/**
 * Asks the app to open the sign-in screen.
 */
public class GotoUserLoginEvent extends MessageEvent {
    public GotoUserLoginEvent() {
        super("GotoUserLoginEvent");
    }
}
