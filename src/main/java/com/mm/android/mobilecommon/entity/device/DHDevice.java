package com.mm.android.mobilecommon.entity.device;

import android.text.TextUtils;
import com.mm.android.mobilecommon.entity.AbilityHelper;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * A device bound to the account, as the cloud lists it: its channels, accessories (aps),
 * abilities and states. Strings hold the cloud's values (status "online"/"offline", catalog,
 * share status, ...); the nested enums name those values.
 */
public class DHDevice extends DataInfo implements Cloneable {
    private static final long serialVersionUID = 1L;

    private String ability;
    private String accessType;
    private int alarmInChannels;
    private String alkElec;
    private List<DHAp> aps;
    private String brand;
    private boolean canBeUpgrade;
    private String catalog;
    private int channelNum;
    private List<DHChannel> channels;
    private long cloudCapacity;
    private String deviceId;
    private String deviceModel;
    private String deviceModelName;
    private String devicePassword;
    private String deviceUsername;
    private String electric;
    private String electricType;
    private String encryptMode;
    private boolean encryptState;
    private String imei;
    private String lastOfflineTime;
    private String litElec;
    private DHDoorLockState lockState;
    private String name;
    private String networkAccessType;
    private DHNetworkSignal networkSignal;
    private String port;
    private String privateMediaPort;
    private String rtsp_port;
    private String salt;
    private String sceneMode;
    private String sdcardStatus;
    private String shareFunctions;
    private String shareStatus;
    private String shareToOthers;
    private String status;
    private String streamEntryAddr;
    private boolean tlsEnable;
    private String type;
    private String version;
    private String wifiIntensity;
    private String wifiLinkEnable;
    private String wifiSsId;

    public enum DeviceType {
        BOX("Box"),
        WD1,
        MAGNETOMER("Magnetomer"),
        WM1,
        WM2,
        MOBILESENSOR("MobileSensor"),
        WP2,
        DEFENCE("Defence"),
        WP3,
        CURTAINSENSOR("CurtainSensor"),
        WE1,
        URGENCYBUTTON("UrgencyButton"),
        LOCK("Lock"),
        SMARTLOCK("SmartLock"),
        GASSENSOR("GasSensor"),
        WL1,
        WATERDETECTOR("WaterDetector"),
        WS1,
        SMOKEDETECTOR("SmokeDetector"),
        SAK923,
        GASK9A,
        REMOTECONTROL("RemoteControl"),
        ALARMBELL("AlarmBell"),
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
        flameRecognitionCamera,
        INFRARED_SENSOR("InfraredSensor"),
        MOVE_SENSOR("MoveSensor"),
        JACK("Jack"),
        DB10,
        IPDOME("IPDome");

        private final String deviceTypeStr;

        DeviceType() {
            this.deviceTypeStr = name();
        }

        DeviceType(String deviceTypeStr) {
            this.deviceTypeStr = deviceTypeStr;
        }

        public String getDeviceTypeStr() {
            return deviceTypeStr;
        }
    }

    public enum DeviceCatalog {
        IHG,
        ARC,
        SmartLock,
        XVR,
        Doorbell,
        TS,
        NVR,
        DVR,
        HCVR,
        HY,
        IPC,
        SD,
        Chime;
    }

    public enum KeyType {
        password,
        card,
        fingerPrint;
    }

    public enum Function {
        seniorConfigure,
        configure,
        localVideoRecord,
        videoRecord,
        cloudRecordManage,
        alarmMsg,
        videoMonitor;
    }

    public enum EncryptMode {
        custom,
        DEFAULT;
    }

    public enum AbilitysSwitch {
        closeCamera,
        smartLocate,
        regularCruise,
        aiCar,
        aiHuman,
        linkageWhiteLight,
        hoveringAlarm,
        autoZoomFocus,
        linkageSiren,
        audioEncodeControl,
        breathingLight,
        playSound,
        smartTrack,
        infraredLight,
        localStorageEnable,
        localRecord,
        motionDetect,
        mobileDetect,
        headerDetect,
        humanDetect,
        alarmPIR,
        abAlarmSound,
        openDoorByTouch,
        wideDynamic,
        beOpenedDoor,
        openDoorByFace,
        searchLight,
        whiteLight;
    }

    public enum LinkEnable {
        exist;
    }

    public enum SpeechState {
        Open,
        Close,
        Unknown;
    }

    public enum SceneMode {
        Disarm,
        Home,
        Away;
    }

    public enum RelateType {
        reply,
        accessory,
        device;
    }

    public enum NetworkAccessType {
        SIMCard,
        LAN,
        Wifi;
    }

    public enum Distance {
        remote,
        near;
    }

    public enum SignalType {
        NOSIM,
        NB;

        public String getSignalTypeStr() {
            return name();
        }
    }

    public enum SdcardStatus {
        normal,
        abnormal,
        recovering,
        empty;
    }

    public enum ShareToOthersState {
        shareToOthers;
    }

    public enum AccessType {
        P2P,
        PaaS,
        Easy4IP;
    }

    public enum SoundVolumeType {
        decible,
        playsound;
    }

    public DHDevice clone() {
        try {
            DHDevice copy = (DHDevice) super.clone();
            copy.channels = channels == null ? null : new ArrayList<>(channels);
            copy.aps = aps == null ? null : new ArrayList<>(aps);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * One line per field, for the device information screen.
     */
    public String deviceInfoString() {
        return "deviceId: " + deviceId + "\nname: " + name + "\ncatalog: " + catalog + "\ndeviceModel: " + deviceModel
                + "\ndeviceModelName: " + deviceModelName + "\nversion: " + version + "\nstatus: " + status
                + "\naccessType: " + accessType + "\nchannelNum: " + channelNum + "\nability: " + ability;
    }

    public List<DHAp> getAps() {
        if (aps == null) {
            aps = new ArrayList<>();
        }
        return aps;
    }

    public List<DHChannel> getChannels() {
        if (channels == null) {
            channels = new ArrayList<>();
        }
        return channels;
    }

    /**
     * Battery figures of the device itself.
     */
    public DeviceEletricInfo getElectricInfo() {
        DeviceEletricInfo info = new DeviceEletricInfo();
        info.setType(electricType);
        info.setElectric(electric);
        info.setAlkElec(alkElec);
        info.setLitElec(litElec);
        return info;
    }

    /**
     * 1 for a custom stream encryption key, 0 for the default one.
     */
    public int getEncryptModeIntValue() {
        return EncryptMode.custom.name().equalsIgnoreCase(encryptMode) ? 1 : 0;
    }

    public List<DHAp> getNetAps() {
        return aps;
    }

    public List<DHChannel> getNetChannels() {
        return channels;
    }

    /**
     * The functions a shared device grants, from the comma separated list the cloud sends.
     */
    public List<String> getShareFunctionArray() {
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

    public DeviceType getType() {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        for (DeviceType t : DeviceType.values()) {
            if (t.getDeviceTypeStr().equalsIgnoreCase(type) || t.name().equalsIgnoreCase(type)) {
                return t;
            }
        }
        return null;
    }

    public boolean hasAbility(String ability) {
        return AbilityHelper.hasAbility(this.ability, ability);
    }

    public boolean hasAbilityInDevice(String ability) {
        return hasAbility(ability);
    }

    /**
     * The cloud capacities come as a bit set; index is the bit number.
     */
    public boolean hasCloudCapacity(int index) {
        return index >= 0 && index < 64 && ((cloudCapacity >>> index) & 1L) == 1L;
    }

    public boolean isMultiDevice() {
        return channelNum > 1;
    }

    public boolean isNonPaasDevice() {
        return !AccessType.PaaS.name().equalsIgnoreCase(accessType);
    }

    public boolean isOffline() {
        return "offline".equalsIgnoreCase(status);
    }

    public boolean isOnline() {
        return "online".equalsIgnoreCase(status);
    }

    public boolean isP2PDevice() {
        return AccessType.P2P.name().equalsIgnoreCase(accessType);
    }

    /**
     * A device someone else shared with this account (any share status other than owner).
     */
    public boolean isShare() {
        return !TextUtils.isEmpty(shareStatus) && !"owner".equalsIgnoreCase(shareStatus);
    }

    public void setNetAps(List<DHAp> aps) {
        this.aps = aps;
    }

    public void setNetChannels(List<DHChannel> channels) {
        this.channels = channels;
    }

    public String getAbility() {
        return ability;
    }

    public String getAccessType() {
        return accessType;
    }

    public int getAlarmInChannels() {
        return alarmInChannels;
    }

    public String getBrand() {
        return brand;
    }

    public String getCatalog() {
        return catalog;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceModelName() {
        return deviceModelName;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public String getDeviceUsername() {
        return deviceUsername;
    }

    public String getElectricType() {
        return electricType;
    }

    public String getEncryptMode() {
        return encryptMode;
    }

    public boolean getEncryptState() {
        return encryptState;
    }

    public String getImei() {
        return imei;
    }

    public String getLastOfflineTime() {
        return lastOfflineTime;
    }

    public DHDoorLockState getLockState() {
        return lockState;
    }

    public String getName() {
        return name;
    }

    public String getNetworkAccessType() {
        return networkAccessType;
    }

    public DHNetworkSignal getNetworkSignal() {
        return networkSignal;
    }

    public String getPort() {
        return port;
    }

    public String getPrivateMediaPort() {
        return privateMediaPort;
    }

    public String getRtsp_port() {
        return rtsp_port;
    }

    public String getSalt() {
        return salt;
    }

    public String getSceneMode() {
        return sceneMode;
    }

    public String getSdcardStatus() {
        return sdcardStatus;
    }

    public String getShareToOthers() {
        return shareToOthers;
    }

    public String getStatus() {
        return status;
    }

    public String getStreamEntryAddr() {
        return streamEntryAddr;
    }

    public String getVersion() {
        return version;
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

    public boolean isTlsEnable() {
        return tlsEnable;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public void setAlkElec(String alkElec) {
        this.alkElec = alkElec;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public void setDeviceUsername(String deviceUsername) {
        this.deviceUsername = deviceUsername;
    }

    public void setElectric(String electric) {
        this.electric = electric;
    }

    public void setElectricType(String electricType) {
        this.electricType = electricType;
    }

    public void setEncryptMode(String encryptMode) {
        this.encryptMode = encryptMode;
    }

    public void setLitElec(String litElec) {
        this.litElec = litElec;
    }

    public void setLockState(DHDoorLockState lockState) {
        this.lockState = lockState;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetworkSignal(DHNetworkSignal networkSignal) {
        this.networkSignal = networkSignal;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setSceneMode(String sceneMode) {
        this.sceneMode = sceneMode;
    }

    public void setSdcardStatus(String sdcardStatus) {
        this.sdcardStatus = sdcardStatus;
    }

    public void setShareStatus(String shareStatus) {
        this.shareStatus = shareStatus;
    }

    public void setShareToOthers(String shareToOthers) {
        this.shareToOthers = shareToOthers;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVersion(String version) {
        this.version = version;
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
