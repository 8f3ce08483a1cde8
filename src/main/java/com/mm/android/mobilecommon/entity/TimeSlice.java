package com.mm.android.mobilecommon.entity;

/**
 * A time range of a plan on one day: period is the day (a Period name), times are "HHmmss".
 */
public class TimeSlice extends DataInfo {
    private String beginTime;
    private String endTime;
    private String period;

    @Override
    public TimeSlice clone() {
        return (TimeSlice) super.clone();
    }

    public TimeSlice() {
    }

    public TimeSlice(String period, String beginTime, String endTime) {
        this.period = period;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPeriod() {
        return period;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
