package com.mm.android.olddevicemodule.model.result;

import com.company.NetSDK.CFG_MOTION_INFO;

/**
 * Motion detection of a channel: the device's config, or the cloud's region, sensitivity and
 * threshold, with the result code.
 */
public class DeviceResult2 {
    private int resultCode;
    private CFG_MOTION_INFO motionInfo;
    private String region;
    private int sensitivity;
    private int threshold;

    public int getResultCode() {
        return resultCode;
    }

    public void setErrorCode(int code) {
        this.resultCode = code;
    }

    public CFG_MOTION_INFO getMotionInfo() {
        return motionInfo;
    }

    public void setMotionInfo(CFG_MOTION_INFO motionInfo) {
        this.motionInfo = motionInfo;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public int getThreshold() {
        return threshold;
    }
}
