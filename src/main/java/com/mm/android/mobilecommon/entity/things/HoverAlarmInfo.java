/*
 * Mutable hover alarm settings: an enable switch, a DHDevice.Distance value and a stay length.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class HoverAlarmInfo extends DataInfo {
    private DHDevice.Distance distance;
    private boolean enable;
    /**
     * Int with no unit or range enforced here; an unset value is 0, and setStayLong stores any
     * int, negatives included.
     */
    private int stayLong;

    public DHDevice.Distance getDistance() {
        return distance;
    }

    public int getStayLong() {
        return stayLong;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setDistance(DHDevice.Distance distance) {
        this.distance = distance;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setStayLong(int stayLong) {
        this.stayLong = stayLong;
    }
}
