/*
 * One page of device groups together with a sync flag; the list reference is stored and returned
 * as is.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import java.util.List;

public class GroupListPageInfo extends DataInfo {
    private List<DHGroup> groupList;
    /**
     * Primitive flag, so it reads false until setSyncFlag(true) is called.
     */
    private boolean syncFlag;

    public List<DHGroup> getGroupList() {
        return groupList;
    }

    public boolean isSyncFlag() {
        return syncFlag;
    }

    public void setGroupList(List<DHGroup> groupList) {
        this.groupList = groupList;
    }

    public void setSyncFlag(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }
}
