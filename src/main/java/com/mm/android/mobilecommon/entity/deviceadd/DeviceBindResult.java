/*
 * Holds the outcome of binding a device: bind status, device name, record retention days, service
 * time, stream type and user account, all as strings. Every field has a setter, but this class can
 * read back only the device name.
 */
package com.mm.android.mobilecommon.entity.deviceadd;

import com.mm.android.mobilecommon.entity.DataInfo;

public class DeviceBindResult extends DataInfo {
    private String bindStatus;
    private String deviceName;
    private String recordSaveDays;
    private String serviceTime;
    private String streamType;
    private String userAccount;

    /**
     * Returns the stored device name; a fresh instance gives null until a value is set.
     */
    public String getDeviceName() {
        return deviceName;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setRecordSaveDays(String recordSaveDays) {
        this.recordSaveDays = recordSaveDays;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }
}
