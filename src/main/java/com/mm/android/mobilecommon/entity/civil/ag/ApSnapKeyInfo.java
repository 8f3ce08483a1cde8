/*
 * Describes one snap key record of an accessory: the key string, its record id, a SnapKeyStatus of
 * Expired, Used or Unused, and three times held as longs. All values are read-only, with no
 * setters.
 */
package com.mm.android.mobilecommon.entity.civil.ag;

import com.mm.android.mobilecommon.entity.DataInfo;

public class ApSnapKeyInfo extends DataInfo {
    private long expiredTime;
    private String snapKey;
    private long snapKeyRecordId;
    private ApSnapKeyInfo.SnapKeyStatus status;
    private long unUsedTime;
    private long usedTime;

    public enum SnapKeyStatus {
        Expired,
        Used,
        Unused;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getSnapKey() {
        return snapKey;
    }

    public long getSnapKeyRecordId() {
        return snapKeyRecordId;
    }

    public ApSnapKeyInfo.SnapKeyStatus getStatus() {
        return status;
    }

    public long getUnUsedTime() {
        return unUsedTime;
    }

    public long getUsedTime() {
        return usedTime;
    }
}
