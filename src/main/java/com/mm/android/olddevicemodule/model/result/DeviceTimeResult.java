package com.mm.android.olddevicemodule.model.result;

import com.mm.android.logic.db.Device;

import org.json.JSONException;
import org.json.JSONObject;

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

    /**
     * The device's time settings as the settings screen saves them: JSON with "areaIndex",
     * "timeZone", "beginSunTime" and "endSunTime". Text that is not JSON leaves no device record.
     */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
        try {
            JSONObject json = new JSONObject(timeZone);
            Device settings = new Device();
            settings.setAreaIndex(json.optInt("areaIndex"));
            settings.setTimeZone(json.optInt("timeZone"));
            settings.setBeginSunTime(json.optString("beginSunTime"));
            settings.setEndSumTime(json.optString("endSunTime"));
            device = settings;
        } catch (JSONException | NullPointerException e) {
            device = null;
        }
    }
}
