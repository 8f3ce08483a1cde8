package com.mm.android.olddevicemodule.model.result;

import com.mm.android.logic.db.Device;

/**
 * A device's time settings: the result code and a device record carrying the time zone and the
 * summer time period.
 */
public class DeviceTimeResult {
    private int code;
    private Device device;
    private String timeZone;

    public int getCode() {
        return code;
    }

    public void setErrorCode(int code) {
        this.code = code;
    }

    public void setResultCode(int code) {
        this.code = code;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
