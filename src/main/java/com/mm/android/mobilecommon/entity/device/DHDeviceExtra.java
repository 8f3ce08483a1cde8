package com.mm.android.mobilecommon.entity.device;

import com.mm.android.mobilecommon.entity.DataInfo;

public class DHDeviceExtra extends DataInfo {
    private String cloudEncryptPassword;
    private String dayWeather;
    private String nightWeather;
    private String previewEncryptPassword;
    private String region;
    private String speechState;
    private String temperature;

    public String getCloudEncryptPassword() {
        return cloudEncryptPassword;
    }

    public String getDayWeather() {
        return dayWeather;
    }

    public String getNightWeather() {
        return nightWeather;
    }

    public String getPreviewEncryptPassword() {
        return previewEncryptPassword;
    }

    public String getRegion() {
        return region;
    }

    public String getSpeechState() {
        return speechState;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setCloudEncryptPassword(String cloudEncryptPassword) {
        this.cloudEncryptPassword = cloudEncryptPassword;
    }

    public void setPreviewEncryptPassword(String previewEncryptPassword) {
        this.previewEncryptPassword = previewEncryptPassword;
    }
}
