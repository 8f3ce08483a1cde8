/*
 * Mutable upgrade description: whether an upgrade is possible, the current and offered versions, a
 * status, a description text and a download URL.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

public class UpgradeInfo extends DataInfo {
    /**
     * Primitive flag, so an object never given a value reports false from isCanBeUpgrade.
     */
    private boolean canBeUpgrade;
    /**
     * Versions are Strings and nothing here compares them; whether upgradeVersion is newer is not
     * worked out by this class.
     */
    private String currentVersion;
    private String status;
    private String upgradeDescription;
    private String upgradeUrl;
    private String upgradeVersion;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getUpgradeDescription() {
        return upgradeDescription;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpgradeDescription(String upgradeDescription) {
        this.upgradeDescription = upgradeDescription;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }
}
