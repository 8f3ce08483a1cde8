/*
 * Read-only unlock log entry: local time as text, the name used and the kind of key.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

public class UnlockRecordInfo extends DataInfo {
    private String localTime;
    private String name;
    private UnlockRecordInfo.KeyType type;

    /**
     * Adds snapkey to the DevKeyInfo kinds and lists them in another order, so ordinals differ
     * between the two enums.
     */
    public enum KeyType {
        password,
        card,
        fingerPrint,
        face,
        snapkey;
    }

    public String getLocalTime() {
        return localTime;
    }

    public String getName() {
        return name;
    }

    public UnlockRecordInfo.KeyType getType() {
        return type;
    }
}
