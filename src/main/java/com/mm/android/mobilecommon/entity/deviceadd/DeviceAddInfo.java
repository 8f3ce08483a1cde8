/*
 * Collects what the add-device flow knows about the device being added: what the user enters
 * (serial, codes, password, name), what the server answers (model, ability, access type, config
 * mode, guide content) and the phone's location. Fields with no setter, such as ability,
 * accessType, brand and catalog, can only be filled by reflection-based parsing such as Gson's,
 * whose @SerializedName marks configMode. clearCache empties the answer part so the same instance
 * can be used again when another model is tried.
 */
package com.mm.android.mobilecommon.entity.deviceadd;

import com.google.gson.annotations.SerializedName;
import com.mm.android.mobilecommon.entity.AbilityHelper;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * What the add-device flow learns and enters about the device being added; one instance lives in DeviceAddManager.
 */
public class DeviceAddInfo extends DataInfo {
    /**
     * The raw ability text, passed as it is to AbilityHelper.hasAbility; it is null after
     * clearCache.
     */
    private String ability;
    /**
     * Compared ignoring case with the names of DHDevice.AccessType constants, so "p2p" counts as
     * P2P; null matches neither.
     */
    private String accessType;
    private String bindStatus;
    private String brand;
    private String catalog;
    /**
     * Zero both before anything fills it and after clearCache.
     */
    private int channelNum;
    /** The server's answer about the device names it wifiConfigMode. */
    @SerializedName(value = "configMode", alternate = "wifiConfigMode")
    private String configMode;
    /**
     * Which of the two add paths, HUB or SOFTAP, is in use; clearCache keeps it.
     */
    private DeviceAddInfo.DeviceAddType curDeviceAddType;
    private DevIntroductionInfo devIntroductionInfo;
    private String deviceCodeModel;
    private String deviceDefaultName;
    private boolean deviceDetail;
    private String deviceModel;
    private String devicePwd;
    private String deviceSn;
    private GatewayInfo gatewayInfo;
    /**
     * Starts as an empty GpsInfo rather than null, has no setter and is not touched by clearCache,
     * so getGpsInfo returns an object unless a parser replaces it.
     */
    private DeviceAddInfo.GpsInfo gpsInfo = new DeviceAddInfo.GpsInfo();
    private String imeiCode;
    private String modelName;
    private String recordSaveDays;
    private String regCode;
    private String requestId;
    private String serviceTime;
    private String ssid;
    private String status;
    private DeviceAddInfo.WifiInfo wifiInfo;
    private boolean wifiOfflineMode;

    /**
     * configMode is kept as a String, not as this type, so matching it against a constant means
     * comparing it with that constant's name().
     */
    public enum ConfigMode {
        SoftAP,
        LAN,
        SoundWave,
        SmartConfig,
        SoundWaveV2;
    }

    public enum DeviceAddType {
        HUB,
        SOFTAP;
    }

    /**
     * bindStatus is also a String, so it is matched against these names in the same way.
     */
    public enum BindStatus {
        bindByMe,
        bindByOther;
    }

    /**
     * Coordinates are kept as strings with getters only, so they are filled by parsing.
     */
    public static class GpsInfo extends DataInfo {
        private String latitude;
        private String longitude;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }

    /**
     * gatewayId can be set here, but gatewaySn can only be read.
     */
    public static class GatewayInfo extends DataInfo {
        private String gatewayId;
        private String gatewaySn;

        public String getGatewayId() {
            return gatewayId;
        }

        public String getGatewaySn() {
            return gatewaySn;
        }

        public void setGatewayId(String gatewayId) {
            this.gatewayId = gatewayId;
        }
    }

    /**
     * Has the single constant offline; the status field holds the server's value as a string.
     */
    public enum Status {
        offline;
    }

    public static class WifiInfo extends DataInfo {
        private String password;
        private String ssid;

        public String getPassword() {
            return password;
        }

        public String getSsid() {
            return ssid;
        }
    }

    /**
     * Passes the stored ability string and the ability asked for to AbilityHelper.hasAbility,
     * which decides what counts as a match.
     */
    public boolean hasAbility(String ability) {
        return AbilityHelper.hasAbility(this.ability, ability);
    }

    /**
     * equalsIgnoreCase on the enum name, so a null or unknown accessType gives false rather than
     * an exception.
     */
    public boolean isEasy4ipP2PDev() {
        return DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(accessType);
    }

    public boolean isP2PDev() {
        return DHDevice.AccessType.P2P.name().equalsIgnoreCase(accessType);
    }

    /**
     * Forgets what was learnt of the device's model (the server's answer, mode, network), so a
     * model picked again starts empty. The device's serial and codes, the request id, the phone's
     * location and what the flow was opened with stay.
     */
    public void clearCache() {
        ability = null;
        accessType = null;
        bindStatus = null;
        brand = null;
        catalog = null;
        // channelNum is an int, so it is reset to 0 rather than to null.
        channelNum = 0;
        configMode = null;
        devIntroductionInfo = null;
        deviceCodeModel = null;
        deviceDefaultName = null;
        deviceModel = null;
        // getDevicePwd returns null from here until setDevicePwd is called again.
        devicePwd = null;
        gatewayInfo = null;
        recordSaveDays = null;
        serviceTime = null;
        ssid = null;
        status = null;
        wifiInfo = null;
    }

    public String getAccessType() {
        return accessType;
    }

    public String getBindStatus() {
        return bindStatus;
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

    /**
     * Returns whichever of configMode or wifiConfigMode the parsed JSON carried; if both appear,
     * Gson keeps the one it read last.
     */
    public String getConfigMode() {
        return configMode;
    }

    public DeviceAddInfo.DeviceAddType getCurDeviceAddType() {
        return curDeviceAddType;
    }

    public DevIntroductionInfo getDevIntroductionInfo() {
        return devIntroductionInfo;
    }

    public String getDeviceCodeModel() {
        return deviceCodeModel;
    }

    public String getDeviceDefaultName() {
        return deviceDefaultName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDevicePwd() {
        return devicePwd;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public GatewayInfo getGatewayInfo() {
        return gatewayInfo;
    }

    public DeviceAddInfo.GpsInfo getGpsInfo() {
        return gpsInfo;
    }

    public String getImeiCode() {
        return imeiCode;
    }

    public String getModelName() {
        return modelName;
    }

    public String getRecordSaveDays() {
        return recordSaveDays;
    }

    public String getRegCode() {
        return regCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public String getSsid() {
        return ssid;
    }

    public String getStatus() {
        return status;
    }

    public DeviceAddInfo.WifiInfo getWifiInfo() {
        return wifiInfo;
    }

    public boolean isDeviceDetail() {
        return deviceDetail;
    }

    public boolean isWifiOfflineMode() {
        return wifiOfflineMode;
    }

    public void setConfigMode(String configMode) {
        this.configMode = configMode;
    }

    public void setCurDeviceAddType(DeviceAddInfo.DeviceAddType curDeviceAddType) {
        this.curDeviceAddType = curDeviceAddType;
    }

    public void setDevIntroductionInfo(DevIntroductionInfo devIntroductionInfo) {
        this.devIntroductionInfo = devIntroductionInfo;
    }

    public void setDeviceDetail(boolean deviceDetail) {
        this.deviceDetail = deviceDetail;
    }

    public void setDeviceDefaultName(String deviceDefaultName) {
        this.deviceDefaultName = deviceDefaultName;
    }

    public void setDevicePwd(String devicePwd) {
        this.devicePwd = devicePwd;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setGatewayInfo(GatewayInfo gatewayInfo) {
        this.gatewayInfo = gatewayInfo;
    }

    public void setImeiCode(String imeiCode) {
        this.imeiCode = imeiCode;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setWifiOfflineMode(boolean wifiOfflineMode) {
        this.wifiOfflineMode = wifiOfflineMode;
    }
}
