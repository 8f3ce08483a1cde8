/*
 * Holds a device's time settings: time zone, time type and mode, and summer time. The summer
 * time's start and end are kept as a general begin/end pair and as separate day-mode and week-mode
 * pairs. Several setters write the same field. The day and week getters fall back to the general
 * pair when their own field is null.
 */
package com.mm.android.mobilecommon.entity;

public class TimeSettingInfo extends DataInfo {
    /**
     * Every value except timeZone and zoneId is a String, kept as given.
     */
    private String areaIndex;
    private String beginSunTime;
    private String beginTimeDay;
    private String beginTimeWeek;
    private String beginWeekTime;
    private String dayEndTime;
    private String dayStartTime;
    private String endSunTime;
    private String endTimeDay;
    private String endTimeWeek;
    private String endWeekTime;
    private String mode;
    private String offset;
    private String summerTimeMode;
    private String summerTimeOffset;
    private String summerTimeType;
    private String timeType;
    private int timeZone;
    private String timeZoneIndex;
    private String weekEndTime;
    private String weekStartTime;
    private int zoneId;

    /**
     * The start of the summer time range; the same value as setBeginTime.
     */
    public void setStartTime(String startTime) {
        this.beginSunTime = startTime;
    }

    public String getAreaIndex() {
        return areaIndex;
    }

    public String getBeginSunTime() {
        return beginSunTime;
    }

    /**
     * getBeginTime and getBeginSunTime read the one field that setStartTime, setBeginTime and
     * setBeginSunTime all write, so the last of those calls wins.
     */
    public String getBeginTime() {
        return beginSunTime;
    }

    public String getBeginTimeDay() {
        return beginTimeDay;
    }

    public String getBeginTimeWeek() {
        return beginTimeWeek;
    }

    public String getBeginWeekTime() {
        return beginWeekTime;
    }

    /** The end of a day-mode summer time: the summer time's end as the device stores it. */
    public String getDayEndTime() {
        return dayEndTime != null ? dayEndTime : endSunTime;
    }

    /**
     * Only null falls back: an empty dayStartTime is returned as "". A null dayStartTime returns
     * beginSunTime; for example, after setBeginTime("X") this returns "X".
     */
    public String getDayStartTime() {
        return dayStartTime != null ? dayStartTime : beginSunTime;
    }

    public String getEndSunTime() {
        return endSunTime;
    }

    /**
     * Reads the same field as getEndSunTime; setEndTime and setEndSunTime both write it.
     */
    public String getEndTime() {
        return endSunTime;
    }

    public String getEndTimeDay() {
        return endTimeDay;
    }

    public String getEndTimeWeek() {
        return endTimeWeek;
    }

    public String getEndWeekTime() {
        return endWeekTime;
    }

    public String getMode() {
        return mode;
    }

    public String getOffset() {
        return offset;
    }

    public String getSummerTimeMode() {
        return summerTimeMode;
    }

    public String getSummerTimeOffset() {
        return summerTimeOffset;
    }

    public String getSummerTimeType() {
        return summerTimeType;
    }

    public String getTimeType() {
        return timeType;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public String getTimeZoneIndex() {
        return timeZoneIndex;
    }

    /** The end of a week-mode summer time: the summer time's end as the device stores it. */
    public String getWeekEndTime() {
        return weekEndTime != null ? weekEndTime : endSunTime;
    }

    /**
     * Falls back to beginSunTime only when weekStartTime is null, as getDayStartTime does.
     */
    public String getWeekStartTime() {
        return weekStartTime != null ? weekStartTime : beginSunTime;
    }

    public void setAreaIndex(String areaIndex) {
        this.areaIndex = areaIndex;
    }

    public void setBeginSunTime(String beginSunTime) {
        this.beginSunTime = beginSunTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginSunTime = beginTime;
    }

    public void setEndSunTime(String endSunTime) {
        this.endSunTime = endSunTime;
    }

    public void setEndTime(String endTime) {
        this.endSunTime = endTime;
    }

    public void setSummerTimeOffset(String summerTimeOffset) {
        this.summerTimeOffset = summerTimeOffset;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    /** The time zone's id: what getTimeZone answers. */
    public void setTimeZoneId(int timeZoneId) {
        this.timeZone = timeZoneId;
    }

    /**
     * zoneId is separate from timeZone: setZoneId does not change getTimeZone, which setTimeZone
     * and setTimeZoneId set.
     */
    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }
}
