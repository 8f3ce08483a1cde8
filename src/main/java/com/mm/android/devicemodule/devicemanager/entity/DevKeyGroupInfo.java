/*
 * Groups a lock's keys of one type under a display name. The key list is never null after
 * construction or setDevKeyInfos, so callers can iterate it without a check.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import com.mm.android.mobilecommon.entity.things.DevKeyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The keys of one kind (password, card, fingerprint, face) of a lock, under the kind's name.
 */
public class DevKeyGroupInfo {

    private DevKeyInfo.DevKeyType groupType;
    private String groupName;
    private List<DevKeyInfo> devKeyInfos = new ArrayList<>();

    public DevKeyInfo.DevKeyType getGroupType() {
        return groupType;
    }

    public void setGroupType(DevKeyInfo.DevKeyType groupType) {
        this.groupType = groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this group.
     */
    public List<DevKeyInfo> getDevKeyInfos() {
        return devKeyInfos;
    }

    public void setDevKeyInfos(List<DevKeyInfo> devKeyInfos) {
        // Null becomes a new empty list. A non-null list is kept as given, so later changes to it
        // show here.
        this.devKeyInfos = devKeyInfos == null ? new ArrayList<DevKeyInfo>() : devKeyInfos;
    }
}
