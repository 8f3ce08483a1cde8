/*
 * Event named group_select carrying group ids; the list reference is kept and returned as is, not
 * copied.
 */
package com.mm.android.mobilecommon.eventbus.event;

import java.util.List;

/**
 * The selected device groups changed.
 */
public class GroupSelectEvent extends MessageEvent {
    private final List<Long> groupIds;

    public GroupSelectEvent(List<Long> groupIds) {
        super("group_select");
        this.groupIds = groupIds;
    }

    public List<Long> getGroupIds() {
        return groupIds;
    }
}
