package com.mm.android.mobilecommon.entity.device;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * Door lock state a gateway reports: state ("beClosed", "notClosed", "falseLock", ...) of
 * objectType ("door" or "lock").
 */
public class DHDoorLockState extends DataInfo {
    public String state;
    public String objectType;
}
