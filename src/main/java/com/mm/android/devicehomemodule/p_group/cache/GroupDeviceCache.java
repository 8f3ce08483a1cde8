package com.mm.android.devicehomemodule.p_group.cache;

import com.mm.android.devicehomemodule.p_group.entity.GroupDeviceLite;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the group list's device rows, replaced as a whole on each load.
 */
public class GroupDeviceCache {

    private static final GroupDeviceCache INSTANCE = new GroupDeviceCache();

    private final List<GroupDeviceLite> groupDevices = new ArrayList<>();

    private GroupDeviceCache() {
    }

    public static GroupDeviceCache getInstance() {
        return INSTANCE;
    }

    public synchronized void setGroupDevices(List<GroupDeviceLite> devices) {
        groupDevices.clear();
        if (devices != null) {
            groupDevices.addAll(devices);
        }
    }
}
