/*
 * Offers setters only, for a snap key time window of begin time, end time and period; unlike
 * EffectPeriod, the period here is text rather than a Period constant.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

public class SnapKeyEffectPeriod extends DataInfo {
    private String beginTime;
    private String endTime;
    private String period;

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
