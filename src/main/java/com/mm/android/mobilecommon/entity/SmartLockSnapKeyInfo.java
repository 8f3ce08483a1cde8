/*
 * Describes one smart lock snap key: its id, name, key text, creation and current UTC time
 * strings, and a status from SnapKeyStatus.
 */
package com.mm.android.mobilecommon.entity;

public class SmartLockSnapKeyInfo extends DataInfo {
    private String createUtcTime;
    private String keyId;
    private String name;
    private String snapKey;
    private SnapKeyStatus status;
    private String utcTime;

    /**
     * Enum.valueOf and name() use these exact lower-case spellings.
     */
    public enum SnapKeyStatus {
        failed,
        bUsed,
        notUsed;
    }

    public String getCreateUtcTime() {
        return createUtcTime;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getName() {
        return name;
    }

    public String getSnapKey() {
        return snapKey;
    }

    public SnapKeyStatus getStatus() {
        return status;
    }

    public String getUtcTime() {
        return utcTime;
    }

    public void setStatus(SnapKeyStatus status) {
        this.status = status;
    }
}
