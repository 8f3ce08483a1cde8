/*
 * Carries app version data: a download URL, base and latest version strings, a publish time,
 * update notes, and flags for a forced upgrade and for redirecting to an app store. The getters
 * for apkUrl, baseVersion, lastVersion and updateInfo turn null or empty values into "", so
 * callers can use them without null checks. baseOSVersion and publishTime are returned as stored
 * and may be null.
 */
package com.mm.android.mobilecommon.entity.user;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.DataInfo;

public class AppVersionInfo extends DataInfo {
    private String apkUrl;
    private String baseOSVersion;
    private String baseVersion;
    /**
     * Both boolean flags default to false when never set, meaning no forced upgrade and no store
     * redirect.
     */
    private boolean forceUpgrade;
    private String lastVersion;
    private String publishTime;
    private boolean redirectToStore;
    private String updateInfo;

    public String getApkUrl() {
        return TextUtils.isEmpty(apkUrl) ? "" : apkUrl;
    }

    public String getBaseOSVersion() {
        return baseOSVersion;
    }

    public String getBaseVersion() {
        return TextUtils.isEmpty(baseVersion) ? "" : baseVersion;
    }

    public String getLastVersion() {
        return TextUtils.isEmpty(lastVersion) ? "" : lastVersion;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getUpdateInfo() {
        return TextUtils.isEmpty(updateInfo) ? "" : updateInfo;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public boolean isRedirectToStore() {
        return redirectToStore;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setBaseOSVersion(String baseOSVersion) {
        this.baseOSVersion = baseOSVersion;
    }

    public void setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setRedirectToStore(boolean redirectToStore) {
        this.redirectToStore = redirectToStore;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }
}
