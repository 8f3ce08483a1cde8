package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

/**
 * Asks the app to sign in again.
 */
public class ReLoginEvent extends MessageEvent {
    public ReLoginEvent() {
        super("ReLoginEvent");
    }
}
