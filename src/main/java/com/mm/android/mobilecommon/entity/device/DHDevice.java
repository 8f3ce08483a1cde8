/*
 * Serves both as the ORMLite row of the DHDevice table, keyed by deviceId, and as a Parcelable
 * that travels as Java serialization. The channels and aps lists are not columns; they are
 * attached through setNetChannels and setNetAps, and getChannels and getAps create empty lists
 * when none are attached. Derived answers come from the raw fields: status and access type strings
 * compared ignoring case, comma separated share functions, the type string mapped to DeviceType,
 * and cloudCapacity read as a bit set. clone copies the two lists, so a copy can be regrouped
 * without touching the original.
 */
package com.mm.android.mobilecommon.entity.device;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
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
@DatabaseTable(tableName = "DHDevice")
public class DHDevice extends DataInfo implements Cloneable, Parcelable {
    /**
     * Parcels carry this device through Java serialization, so changing this value makes a parcel
     * written under the old value fail to read with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "ability")
    private String ability;
    @DatabaseField(columnName = "accessType")
    private String accessType;
    @DatabaseField(columnName = "alarmInChannels")
    private int alarmInChannels;
    @DatabaseField(columnName = "alkElec")
    private String alkElec;
    /**
     * Not a column: aps and channels are kept outside the DHDevice table. They stay null after a
     * row is loaded until setNetAps and setNetChannels or the lazy getters fill them.
     */
    private List<DHAp> aps;
    @DatabaseField(columnName = "brand")
    private String brand;
    @DatabaseField(columnName = "canBeUpgrade")
    private boolean canBeUpgrade;
    @DatabaseField(columnName = "catalog")
    private String catalog;
    /**
     * isMultiDevice reads this count, not the size of channels, so the two can disagree.
     */
    @DatabaseField(columnName = "channelNum")
    private int channelNum;
    private List<DHChannel> channels;
    /**
     * A bit set of cloud capacities, read one bit at a time by hasCloudCapacity.
     */
    @DatabaseField(columnName = "cloudCapacity")
    private long cloudCapacity;
    /**
     * The table's id: ORMLite keeps one row per deviceId and finds, updates and deletes rows by
     * this value.
     */
    @DatabaseField(columnName = "deviceId", id = true)
    private String deviceId;
    @DatabaseField(columnName = "deviceModel")
    private String deviceModel;
    @DatabaseField(columnName = "deviceModelName")
    private String deviceModelName;
    @DatabaseField(columnName = "devicePassword")
    private String devicePassword;
    @DatabaseField(columnName = "deviceUsername")
    private String deviceUsername;
    @DatabaseField(columnName = "electric")
    private String electric;
    @DatabaseField(columnName = "electricType")
    private String electricType;
    @DatabaseField(columnName = "encryptMode")
    private String encryptMode;
    @DatabaseField(columnName = "encryptState")
    private boolean encryptState;
    @DatabaseField(columnName = "imei")
    private String imei;
    @DatabaseField(columnName = "lastOfflineTime")
    private String lastOfflineTime;
    @DatabaseField(columnName = "litElec")
    private String litElec;
    /**
     * lockState and networkSignal are stored as serialized blobs, so their classes must stay
     * Serializable and compatible with rows already written.
     */
    @DatabaseField(columnName = "lockState", dataType = DataType.SERIALIZABLE)
    private DHDoorLockState lockState;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "networkAccessType")
    private String networkAccessType;
    @DatabaseField(columnName = "networkSignal", dataType = DataType.SERIALIZABLE)
    private DHNetworkSignal networkSignal;
    @DatabaseField(columnName = "port")
    private String port;
    @DatabaseField(columnName = "privateMediaPort")
    private String privateMediaPort;
    @DatabaseField(columnName = "rtsp_port")
    private String rtsp_port;
    @DatabaseField(columnName = "salt")
    private String salt;
    @DatabaseField(columnName = "sceneMode")
    private String sceneMode;
    @DatabaseField(columnName = "sdcardStatus")
    private String sdcardStatus;
    @DatabaseField(columnName = "shareFunctions")
    private String shareFunctions;
    @DatabaseField(columnName = "shareStatus")
    private String shareStatus;
    @DatabaseField(columnName = "shareToOthers")
    private String shareToOthers;
    @DatabaseField(columnName = "status")
    private String status;
    @DatabaseField(columnName = "streamEntryAddr")
    private String streamEntryAddr;
    @DatabaseField(columnName = "tlsEnable")
    private boolean tlsEnable;
    @DatabaseField(columnName = "type")
    private String type;
    @DatabaseField(columnName = "version")
    private String version;
    @DatabaseField(columnName = "wifiIntensity")
    private String wifiIntensity;
    @DatabaseField(columnName = "wifiLinkEnable")
    private String wifiLinkEnable;
    @DatabaseField(columnName = "wifiSsId")
    private String wifiSsId;

    /**
     * Each constant carries the string the cloud uses: the one given in parentheses, or its own
     * name when declared without one. getType matches a device's type against both.
     */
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

        /**
         * Constants without an argument use name(), so renaming one of them also changes the
         * string it matches.
         */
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

    /**
     * DHChannel.hasShareFuncion matches these names exactly, case-sensitive, against the shared
     * function list, so their spelling must follow the cloud's strings.
     */
    public enum Function {
        seniorConfigure,
        configure,
        localVideoRecord,
        videoRecord,
        cloudRecordManage,
        alarmMsg,
        videoMonitor;
    }

    /**
     * getEncryptModeIntValue compares encryptMode with custom ignoring case; any other value,
     * DEFAULT included, maps to 0.
     */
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

    /**
     * isP2PDevice and isNonPaasDevice compare accessType with these names, ignoring case.
     */
    public enum AccessType {
        P2P,
        PaaS,
        Easy4IP;
    }

    public enum SoundVolumeType {
        decible,
        playsound;
    }

    /**
     * The device travels in a Parcel as its serialized form.
     */
    public static final Parcelable.Creator<DHDevice> CREATOR = new Parcelable.Creator<DHDevice>() {
        @Override
        public DHDevice createFromParcel(Parcel in) {
            // Must read exactly what writeToParcel wrote, one serializable object; the cast fails
            // if a parcel holds another type at this position.
            return (DHDevice) in.readSerializable();
        }

        @Override
        public DHDevice[] newArray(int size) {
            return new DHDevice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object graph, channels and aps included, so every object held in a
        // field must be Serializable or writing fails.
        dest.writeSerializable(this);
    }

    @Override
    public DHDevice clone() {
        DHDevice copy = (DHDevice) super.clone();
        // Copies only the list containers. Adding or removing entries on the copy leaves this
        // device's lists alone, but the DHChannel and DHAp objects are shared, so editing one
        // changes both devices. A null list stays null.
        copy.channels = channels == null ? null : new ArrayList<>(channels);
        copy.aps = aps == null ? null : new ArrayList<>(aps);
        return copy;
    }

    /**
     * One line per field, for the device information screen.
     */
    public String deviceInfoString() {
        // Null fields print as "null". Password, salt, ports and the lists are left out.
        return "deviceId: " + deviceId + "\nname: " + name + "\ncatalog: " + catalog + "\ndeviceModel: " + deviceModel
                + "\ndeviceModelName: " + deviceModelName + "\nversion: " + version + "\nstatus: " + status
                + "\naccessType: " + accessType + "\nchannelNum: " + channelNum + "\nability: " + ability;
    }

    public List<DHAp> getAps() {
        // Creates and keeps an empty list on first call, so additions by callers stay on this
        // device. getNetAps returns the raw field instead, possibly null.
        if (aps == null) {
            aps = new ArrayList<>();
        }
        return aps;
    }

    public List<DHChannel> getChannels() {
        // Same lazy creation as getAps; getNetChannels skips it and may return null.
        if (channels == null) {
            channels = new ArrayList<>();
        }
        return channels;
    }

    /**
     * Battery figures of the device itself.
     */
    public DeviceEletricInfo getElectricInfo() {
        // Never returns null, unlike DHChannel.getElectricInfo. With no battery data, each setter
        // simply receives null.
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
        // Compared ignoring case: "custom" or "CUSTOM" give 1, while "DEFAULT", null or anything
        // else give 0.
        return EncryptMode.custom.name().equalsIgnoreCase(encryptMode) ? 1 : 0;
    }

    /**
     * The name the user gave the device (same as getName).
     */
    public String getDeviceName() {
        return name;
    }

    public List<DHAp> getNetAps() {
        // May return null, since it skips the lazy creation that getAps does.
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
            // Same splitting as DHChannel: "configure, ,alarmMsg" gives [configure, alarmMsg], and
            // null gives an empty list.
            for (String function : shareFunctions.split(",")) {
                if (!TextUtils.isEmpty(function.trim())) {
                    list.add(function.trim());
                }
            }
        }
        return list;
    }

    public DeviceType getType() {
        // A null or empty type gives null without scanning the constants.
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        for (DeviceType t : DeviceType.values()) {
            // Returns the first constant in declaration order whose type string or enum name
            // equals type, ignoring case. "magnetomer" gives MAGNETOMER through its string, and
            // "infrared_sensor" gives INFRARED_SENSOR through its name. An unknown value falls
            // through to null.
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
        // Same as hasAbility: the device has only its own ability string to check, whereas
        // DHChannel also checks a copied device string.
        return hasAbility(ability);
    }

    /**
     * The cloud capacities come as a bit set; index is the bit number.
     */
    public boolean hasCloudCapacity(int index) {
        // Bits count from the lowest: with cloudCapacity 5 (binary 101), index 0 and 2 give true
        // and index 1 gives false. The range check matters because Java masks a long shift count
        // to six bits, so index 64 would otherwise read bit 0.
        return index >= 0 && index < 64 && ((cloudCapacity >>> index) & 1L) == 1L;
    }

    public boolean isMultiDevice() {
        // channelNum 0 or 1 gives false; the channels list is not consulted.
        return channelNum > 1;
    }

    public boolean isNonPaasDevice() {
        // Null or empty accessType counts as non-PaaS, as do P2P and Easy4IP.
        return !AccessType.PaaS.name().equalsIgnoreCase(accessType);
    }

    public boolean isOffline() {
        // isOffline is not the negation of isOnline: a null or unknown status makes both false.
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
        // Same rule as DHChannel.isShared: null, empty or "owner" in any case mean owned, and any
        // other value means shared.
        return !TextUtils.isEmpty(shareStatus) && !"owner".equalsIgnoreCase(shareStatus);
    }

    public void setNetAps(List<DHAp> aps) {
        // Replaces the held list. A null argument makes getAps create a fresh empty list on its
        // next call.
        this.aps = aps;
    }

    public void setNetChannels(List<DHChannel> channels) {
        // Replaces the held list. A null argument makes getChannels create a fresh empty list on
        // its next call.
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

    /**
     * Changes what isShare returns.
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
