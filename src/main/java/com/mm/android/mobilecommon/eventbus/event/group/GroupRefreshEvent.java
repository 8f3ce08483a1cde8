package com.mm.android.mobilecommon.eventbus.event.group;

import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

/**
 * Asks the group screens to refresh.
 */
public class GroupRefreshEvent extends MessageEvent {
    public GroupRefreshEvent() {
        super("GroupRefreshEvent");
    }
}
