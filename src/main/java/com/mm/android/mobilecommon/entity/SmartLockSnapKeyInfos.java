/*
 * Holds a list of snap keys and an unused-key count. The count is its own field, not computed from
 * the list.
 */
package com.mm.android.mobilecommon.entity;

import java.util.List;

public class SmartLockSnapKeyInfos extends DataInfo {
    private List<SmartLockSnapKeyInfo> k5SnapKeyList;
    private int unUsedKeyCount;

    public List<SmartLockSnapKeyInfo> getK5SnapKeyList() {
        return k5SnapKeyList;
    }

    public int getUnUsedKeyCount() {
        return unUsedKeyCount;
    }
}
