/*
 * Mutable time window: begin and end times kept as Strings, plus a weekday from Period.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

public class EffectPeriod extends DataInfo {
    private String beginTime;
    private String endTime;
    private Period period;

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public Period getPeriod() {
        return period;
    }

    /**
     * Times are stored unparsed; nothing here checks their format or that the begin time comes
     * before the end time.
     */
    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setPeriod(Period period) {
        this.period = period;
    }
}
