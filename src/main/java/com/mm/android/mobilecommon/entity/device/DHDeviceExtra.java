/*
 * Maps one row of the "DHDeviceExtra" table through ORMLite, with one String column per annotated
 * field, holding a device's extra data: two encrypt passwords, plus weather, region, speech state
 * and temperature text. Only the two password fields have setters. The other columns are read back
 * as stored, so they reach the object through ORMLite or other reflection-based filling, not
 * through this class.
 */
package com.mm.android.mobilecommon.entity.device;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.DataInfo;

@DatabaseTable(tableName = "DHDeviceExtra")
public class DHDeviceExtra extends DataInfo {
    /** The device's serial number as DeviceExtraDao keys its rows: lower-case MD5. */
    @DatabaseField(columnName = "deviceId")
    private String deviceId;
    /**
     * Stored exactly as given: the setter does no encoding or checking, and null is kept as null.
     */
    @DatabaseField(columnName = "cloudEncryptPassword")
    private String cloudEncryptPassword;
    /**
     * Weather and temperature are plain strings, so their units and format are whatever the writer
     * stored.
     */
    @DatabaseField(columnName = "dayWeather")
    private String dayWeather;
    @DatabaseField(columnName = "nightWeather")
    private String nightWeather;
    @DatabaseField(columnName = "previewEncryptPassword")
    private String previewEncryptPassword;
    @DatabaseField(columnName = "region")
    private String region;
    @DatabaseField(columnName = "speechState")
    private String speechState;
    @DatabaseField(columnName = "temperature")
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
