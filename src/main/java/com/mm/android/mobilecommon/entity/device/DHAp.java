package com.mm.android.mobilecommon.entity.device;

import android.text.TextUtils;
import com.mm.android.mobilecommon.entity.AbilityHelper;
import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * An accessory (ap) bound to a gateway device: sensors, sirens, locks, ...
 */
public class DHAp extends DataInfo {
    private static final long serialVersionUID = 1L;

    private String ability;
    private String apCapacity;
    private String apEnable;
    private String apId;
    private String apModel;
    private String apName;
    private DHApState apState;
    private String apStatus;
    private String apType;
    private String apVersion;
    private boolean canBeUpgrade;
    private String deviceId;
    private DHDevice dhDevice;
    private String doorStatus;
    private String ioType;
    private String shareStatus;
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
        return deviceId + "$" + apId;
    }

    /**
     * The ap's capacities, from the comma separated list the cloud sends.
     */
    public List<String> getApCapacity() {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(apCapacity)) {
            for (String one : apCapacity.split(",")) {
                list.add(one.trim());
            }
        }
        return list;
    }

    public boolean hasAbility(String ability) {
        return AbilityHelper.hasAbility(this.ability, ability);
    }

    public boolean hasSharedToOthers() {
        return DHAp.ShareToOthersState.shareToOthers.name().equalsIgnoreCase(shareToOthers);
    }

    public boolean isDoorOpen() {
        return DHAp.DoorStatus.open.name().equalsIgnoreCase(doorStatus);
    }

    public boolean isShared() {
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
