/*
 * Progress of an upgrade: percent, status and version, all kept as Strings.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

public class UpgradeStatusInfo extends DataInfo {
    /**
     * Percent is text, so a caller that needs a number must parse it and handle null.
     */
    private String percent;
    /**
     * Held as a String rather than an UpgradeStatus, so nothing here checks it against the enum's
     * three constants.
     */
    private String status;
    private String version;

    public enum UpgradeStatus {
        upgrading,
        downloading,
        idle;
    }

    public String getPercent() {
        return percent;
    }

    public String getStatus() {
        return status;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
