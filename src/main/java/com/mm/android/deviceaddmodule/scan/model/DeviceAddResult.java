package com.mm.android.deviceaddmodule.scan.model;

/**
 * A device as the user identified it: scanned from its label code or typed in. deviceCode is the
 * label's safety or registration code, empty when there is none.
 */
public class DeviceAddResult {

    private String deviceSn = "";
    private String deviceCode = "";
    private String deviceModel = "";
    private String imeiCode = "";

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn == null ? "" : deviceSn;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode == null ? "" : deviceCode;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel == null ? "" : deviceModel;
    }

    public String getImeiCode() {
        return imeiCode;
    }

    public void setImeiCode(String imeiCode) {
        this.imeiCode = imeiCode == null ? "" : imeiCode;
    }
}
