/*
 * Models one channel both as an ORMLite row in the DHChannel table and as an object filled from
 * the cloud. Status, share, camera and remind values are raw strings compared case-insensitively
 * with the nested enums' names. shareFunctions and ability are packed strings that the helpers
 * split or pass to AbilityHelper. The channel keeps a copy of its device's ability string, so
 * hasAbilityInDevice answers without the DHDevice. getUuid changes when shareStatus moves between
 * owned and shared.
 */
package com.mm.android.mobilecommon.entity.device;

import android.text.TextUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.AbilityHelper;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * A video channel of a device (a camera, or one input of a recorder).
 */
@DatabaseTable(tableName = "DHChannel")
public class DHChannel extends DataInfo {
    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "ability")
    private String ability;
    @DatabaseField(columnName = "alkElec")
    private String alkElec;
    @DatabaseField(columnName = "cameraStatus")
    private String cameraStatus;
    @DatabaseField(columnName = "canBeUpgrade")
    private boolean canBeUpgrade;
    @DatabaseField(columnName = "channelCode")
    private String channelCode;
    @DatabaseField(columnName = "channelId")
    private String channelId;
    @DatabaseField(columnName = "channelName")
    private String channelName;
    /**
     * A copy of the owning device's abilities, read only by hasAbilityInDevice.
     */
    @DatabaseField(columnName = "deviceAbility")
    private String deviceAbility;
    @DatabaseField(columnName = "deviceId")
    private String deviceId;
    @DatabaseField(columnName = "electric")
    private String electric;
    @DatabaseField(columnName = "electricType")
    private String electricType;
    @DatabaseField(columnName = "lastOfflineTime")
    private String lastOfflineTime;
    @DatabaseField(columnName = "litElec")
    private String litElec;
    @DatabaseField(columnName = "picType")
    private String picType;
    @DatabaseField(columnName = "picUrl")
    private String picUrl;
    @DatabaseField(columnName = "remindStatus")
    private String remindStatus;
    @DatabaseField(columnName = "shareFunctions")
    private String shareFunctions;
    /**
     * Read by isShared, isAuthed and getUuid, so a new value also changes the channel's key.
     */
    @DatabaseField(columnName = "shareStatus")
    private String shareStatus;
    @DatabaseField(columnName = "shareToOthers")
    private String shareToOthers;
    @DatabaseField(columnName = "status")
    private String status;
    @DatabaseField(columnName = "storageStrategyExpireTime")
    private String storageStrategyExpireTime;
    @DatabaseField(columnName = "storageStrategyStatus")
    private String storageStrategyStatus;
    @DatabaseField(columnName = "wifiIntensity")
    private String wifiIntensity;
    @DatabaseField(columnName = "wifiLinkEnable")
    private String wifiLinkEnable;
    @DatabaseField(columnName = "wifiSsId")
    private String wifiSsId;

    public enum ShareToOthersState {
        shareToOthers,
        none;
    }

    public enum StorageStatus {
        notExist,
        using,
        expired;
    }

    public enum CoverMode {
        custom,
        auto;
    }

    public enum CameraStatus {
        on,
        off;
    }

    public enum RemindStatus {
        on,
        off;
    }

    public enum OverturnStatus {
        Reverse,
        Normal,
        None;
    }

    public enum ChannelState {
        offline,
        online,
        sleep;
    }

    /**
     * "deviceSn$type$channelId": type 1 for a channel shared with this account, 4 for an owned one.
     */
    @Override
    public String getUuid() {
        // For deviceId "D1" and channelId "2", shareStatus "owner" or null gives "D1$4$2", while
        // "share" gives "D1$1$2".
        return deviceId + "$" + (isShared() ? 1 : 4) + "$" + channelId;
    }

    /**
     * Returns channelId as an int, or -1 when it is not a decimal integer. "3" gives 3, while
     * null, "" or "a1" all give -1, because parseInt throws NumberFormatException for each.
     */
    public int getChannelIdInterValue() {
        try {
            return Integer.parseInt(channelId);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public DeviceEletricInfo getElectricInfo() {
        // Returns null only when all four battery strings are null or empty. If any one is set,
        // all four are passed on as they are, possibly null. DHDevice.getElectricInfo never
        // returns null, so callers of the two must handle them differently.
        if (TextUtils.isEmpty(electricType) && TextUtils.isEmpty(electric) && TextUtils.isEmpty(alkElec) && TextUtils.isEmpty(litElec)) {
            return null;
        }
        DeviceEletricInfo info = new DeviceEletricInfo();
        info.setType(electricType);
        info.setElectric(electric);
        info.setAlkElec(alkElec);
        info.setLitElec(litElec);
        return info;
    }

    /**
     * The functions granted on a shared channel, from the comma separated list the cloud sends.
     */
    public List<String> getShareFunctionArray() {
        // Blank entries are dropped and the rest trimmed: "configure, ,alarmMsg " gives
        // [configure, alarmMsg]. Null or empty shareFunctions gives an empty list, and a new list
        // is built on every call.
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(shareFunctions)) {
            for (String function : shareFunctions.split(",")) {
                if (!TextUtils.isEmpty(function.trim())) {
                    list.add(function.trim());
                }
            }
        }
        return list;
    }

    public boolean hasAbility(String ability) {
        return AbilityHelper.hasAbility(this.ability, ability);
    }

    /**
     * The ability on the channel itself or on the device that holds it.
     */
    public boolean hasAbilityInDevice(String ability) {
        // Checks the channel's own ability first, then the copied deviceAbility; a match in either
        // one is enough.
        return hasAbility(ability) || AbilityHelper.hasAbility(deviceAbility, ability);
    }

    public boolean hasShareFuncion(DHDevice.Function function) {
        // List.contains uses equals, so the match is case-sensitive: "videomonitor" does not match
        // videoMonitor. A null function gives false.
        return function != null && getShareFunctionArray().contains(function.name());
    }

    public boolean hasSharedToOthers() {
        // True only for "shareToOthers" in any case; null gives false.
        return DHChannel.ShareToOthersState.shareToOthers.name().equalsIgnoreCase(shareToOthers);
    }

    /**
     * Shared with authority over settings ("auth" or "shareAndAuth").
     */
    public boolean isAuthed() {
        // Plain "share" gives false here, although isShared gives true for it.
        return DHAp.ShareStatus.auth.name().equalsIgnoreCase(shareStatus) || DHAp.ShareStatus.shareAndAuth.name().equalsIgnoreCase(shareStatus);
    }

    public boolean isCameraClose() {
        return DHChannel.CameraStatus.on.name().equalsIgnoreCase(cameraStatus);
    }

    /**
     * The stream is encrypted when the channel has the "HSEncrypt" ability.
     */
    public boolean isStreamEncrypt() {
        // Depends only on the channel's own ability string, not on deviceAbility.
        return hasAbility("HSEncrypt");
    }

    public boolean isOnline() {
        // Only "online" in any case counts; offline, sleep, null or any other value all read as
        // not online.
        return DHChannel.ChannelState.online.name().equalsIgnoreCase(status);
    }

    /**
     * A channel someone else shared with this account.
     */
    public boolean isShared() {
        // Any non-empty value other than "owner" (ignoring case) counts, so an unknown status also
        // reads as shared; null or empty reads as owned.
        return !TextUtils.isEmpty(shareStatus) && !"owner".equalsIgnoreCase(shareStatus);
    }

    public String getAbility() {
        return ability;
    }

    public String getCameraStatus() {
        return cameraStatus;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getElectricType() {
        return electricType;
    }

    public String getLastOfflineTime() {
        return lastOfflineTime;
    }

    public String getPicType() {
        return picType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getRemindStatus() {
        return remindStatus;
    }

    public String getShareStatus() {
        return shareStatus;
    }

    public String getStatus() {
        return status;
    }

    public String getStorageStrategyExpireTime() {
        return storageStrategyExpireTime;
    }

    public String getStorageStrategyStatus() {
        return storageStrategyStatus;
    }

    public String getWifiIntensity() {
        return wifiIntensity;
    }

    public String getWifiLinkEnable() {
        return wifiLinkEnable;
    }

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public void setAlkElec(String alkElec) {
        this.alkElec = alkElec;
    }

    public void setCameraStatus(String cameraStatus) {
        this.cameraStatus = cameraStatus;
    }

    /**
     * Changes both getUuid and getChannelIdInterValue.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setElectric(String electric) {
        this.electric = electric;
    }

    public void setElectricType(String electricType) {
        this.electricType = electricType;
    }

    public void setLitElec(String litElec) {
        this.litElec = litElec;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setRemindStatus(String remindStatus) {
        this.remindStatus = remindStatus;
    }

    /**
     * Also moves getUuid between its $1$ and $4$ forms.
     */
    public void setShareStatus(String shareStatus) {
        this.shareStatus = shareStatus;
    }

    public void setShareToOthers(String shareToOthers) {
        this.shareToOthers = shareToOthers;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStorageStrategyExpireTime(String storageStrategyExpireTime) {
        this.storageStrategyExpireTime = storageStrategyExpireTime;
    }

    public void setStorageStrategyStatus(String storageStrategyStatus) {
        this.storageStrategyStatus = storageStrategyStatus;
    }

    public void setWifiIntensity(String wifiIntensity) {
        this.wifiIntensity = wifiIntensity;
    }

    public void setWifiLinkEnable(String wifiLinkEnable) {
        this.wifiLinkEnable = wifiLinkEnable;
    }

    public void setWifiSsId(String wifiSsId) {
        this.wifiSsId = wifiSsId;
    }
}
