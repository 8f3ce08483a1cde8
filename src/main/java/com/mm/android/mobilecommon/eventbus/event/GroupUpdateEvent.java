/*
 * Event named group_update carrying the changed DHGroup, set once in the constructor and read
 * through getGroup.
 */
package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.mobilecommon.entity.device.DHGroup;

/**
 * A device group was changed.
 */
public class GroupUpdateEvent extends MessageEvent {
    private final DHGroup group;

    public GroupUpdateEvent(DHGroup group) {
        super("group_update");
        this.group = group;
    }

    public DHGroup getGroup() {
        return group;
    }
}
