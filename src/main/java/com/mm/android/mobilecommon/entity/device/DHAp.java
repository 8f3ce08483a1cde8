/*
 * Models a gateway accessory both as an ORMLite row in the DHAp table and as an object filled from
 * the cloud. Most state stays as raw strings, such as status, enable, share status, door status
 * and io type. The nested enums supply the names those strings are compared with, ignoring case.
 * getUuid joins the owning deviceId with apId into one key. The parent DHDevice is attached with
 * setDhDevice rather than stored.
 */
package com.mm.android.mobilecommon.entity.device;

import android.text.TextUtils;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.AbilityHelper;
import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * An accessory (ap) bound to a gateway device: sensors, sirens, locks, ...
 */
@DatabaseTable(tableName = "DHAp")
public class DHAp extends DataInfo {
    /**
     * Aps travel inside a serialized DHDevice, so changing this value makes objects written under
     * the old value fail to read.
     */
    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "ability")
    private String ability;
    @DatabaseField(columnName = "apCapacity")
    private String apCapacity;
    @DatabaseField(columnName = "apEnable")
    private String apEnable;
    @DatabaseField(columnName = "apId")
    private String apId;
    @DatabaseField(columnName = "apModel")
    private String apModel;
    @DatabaseField(columnName = "apName")
    private String apName;
    /**
     * Stored as a serialized blob in one column, so DHApState must stay serializable and
     * compatible with rows already written.
     */
    @DatabaseField(columnName = "apState", dataType = DataType.SERIALIZABLE)
    private DHApState apState;
    @DatabaseField(columnName = "apStatus")
    private String apStatus;
    @DatabaseField(columnName = "apType")
    private String apType;
    @DatabaseField(columnName = "apVersion")
    private String apVersion;
    @DatabaseField(columnName = "canBeUpgrade")
    private boolean canBeUpgrade;
    @DatabaseField(columnName = "deviceId")
    private String deviceId;
    /**
     * Has no column, so the owning device is not persisted with the ap and stays null after
     * loading until setDhDevice is called.
     */
    private DHDevice dhDevice;
    @DatabaseField(columnName = "doorStatus")
    private String doorStatus;
    @DatabaseField(columnName = "ioType")
    private String ioType;
    @DatabaseField(columnName = "shareStatus")
    private String shareStatus;
    @DatabaseField(columnName = "shareToOthers")
    private String shareToOthers;

    public enum ApStatus {
        offline,
        online;
    }

    public enum IoType {
        in,
        out;
    }

    public enum ApEnable {
        off,
        on;
    }

    public enum ShareToOthersState {
        shareToOthers,
        none;
    }

    public enum ApType {
        AlarmBell,
        SoundLight,
        CurtainSensor,
        Defence,
        Magnetomer,
        MobileSensor,
        GasSensor,
        RemoteControl,
        SmartLock,
        SmokeDetector,
        UrgencyButton,
        WaterDetector,
        WirelessRepeater,
        wirelessAlarmHost,
        fPSmokingSensor,
        fPTempSensor,
        fPCH4Sensor,
        fPSoundLightAlarm,
        handleAlarmButton,
        intelliElecMonitorDev,
        surplusElectricitySensor,
        temperatureSensor,
        electricitySensor,
        faultElectricArcSensor,
        imageTypeSmokeDetector,
        flameRecognitionCamera;
    }

    /**
     * The share, share-to-others and door enums are compared through name(), so renaming a
     * constant changes which cloud strings match.
     */
    public enum ShareStatus {
        share,
        auth,
        shareAndAuth;
    }

    public enum DoorStatus {
        open,
        close;
    }

    /**
     * "deviceId$apId", the key the ap is kept under.
     */
    @Override
    public String getUuid() {
        // For deviceId "D1" and apId "7" the key is "D1$7"; a null part shows as "null", as string
        // concatenation does.
        return deviceId + "$" + apId;
    }

    /**
     * The ap's capacities, from the comma separated list the cloud sends.
     */
    public List<String> getApCapacity() {
        // Empty pieces inside the list are kept: "a, ,b" gives [a, "", b]. String.split drops
        // trailing empty pieces, so "a,b," gives [a, b]. Null or empty apCapacity gives an empty
        // list.
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(apCapacity)) {
            for (String one : apCapacity.split(",")) {
                list.add(one.trim());
            }
        }
        return list;
    }

    /**
     * Checks only this ap's own ability string, not the owning device's.
     */
    public boolean hasAbility(String ability) {
        return AbilityHelper.hasAbility(this.ability, ability);
    }

    public boolean hasSharedToOthers() {
        // True only when shareToOthers equals "shareToOthers" ignoring case; null gives false,
        // since equalsIgnoreCase returns false for null.
        return DHAp.ShareToOthersState.shareToOthers.name().equalsIgnoreCase(shareToOthers);
    }

    public boolean isDoorOpen() {
        // Only "open" in any case counts as open; "close", null or any other value reads as not
        // open.
        return DHAp.DoorStatus.open.name().equalsIgnoreCase(doorStatus);
    }

    public boolean isShared() {
        // Only the three ShareStatus names count, so "owner" or null give false.
        // DHChannel.isShared is broader: it accepts any non-empty value other than "owner".
        return DHAp.ShareStatus.share.name().equalsIgnoreCase(shareStatus) || DHAp.ShareStatus.auth.name().equalsIgnoreCase(shareStatus)
                || DHAp.ShareStatus.shareAndAuth.name().equalsIgnoreCase(shareStatus);
    }

    public String getApEnable() {
        return apEnable;
    }

    public String getApId() {
        return apId;
    }

    public String getApModel() {
        return apModel;
    }

    public String getApName() {
        return apName;
    }

    public DHApState getApState() {
        return apState;
    }

    public String getApStatus() {
        return apStatus;
    }

    public String getApType() {
        return apType;
    }

    public String getApVersion() {
        return apVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DHDevice getDhDevice() {
        return dhDevice;
    }

    public String getShareStatus() {
        return shareStatus;
    }

    public String getIoType() {
        return ioType;
    }

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    public void setApEnable(String apEnable) {
        this.apEnable = apEnable;
    }

    public void setApName(String apName) {
        this.apName = apName;
    }

    public void setApState(DHApState apState) {
        this.apState = apState;
    }

    public void setApStatus(String apStatus) {
        this.apStatus = apStatus;
    }

    public void setApVersion(String apVersion) {
        this.apVersion = apVersion;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    public void setDhDevice(DHDevice dhDevice) {
        this.dhDevice = dhDevice;
    }

    public void setShareToOthers(String shareToOthers) {
        this.shareToOthers = shareToOthers;
    }
}
