package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

/**
 * Asks the account screens to refresh.
 */
public class AccountRefreshEvent extends MessageEvent {
    public AccountRefreshEvent() {
        super("AccountRefreshEvent");
    }
}
