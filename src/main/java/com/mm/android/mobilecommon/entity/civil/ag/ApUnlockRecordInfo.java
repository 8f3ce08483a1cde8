/*
 * Describes one unlock record: a name, the record id, unlockTime as a string rather than a number,
 * and the key type as a DHDevice.KeyType of password, card or fingerPrint. All values are
 * read-only.
 */
package com.mm.android.mobilecommon.entity.civil.ag;

import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class ApUnlockRecordInfo extends DataInfo {
    private String name;
    private DHDevice.KeyType type;
    private long unlockRecordId;
    private String unlockTime;

    public String getName() {
        return name;
    }

    public DHDevice.KeyType getType() {
        return type;
    }

    public long getUnlockRecordId() {
        return unlockRecordId;
    }

    public String getUnlockTime() {
        return unlockTime;
    }
}
