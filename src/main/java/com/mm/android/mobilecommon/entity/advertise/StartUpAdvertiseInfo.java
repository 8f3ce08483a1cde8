/*
 * Describes one start-up advertisement: its id, picture and target addresses, a logo picture, a
 * title, a countDown int, and startTime and endTime as longs. All values are read-only except
 * displayed, the one flag with a setter, which can be changed without touching the rest.
 */
package com.mm.android.mobilecommon.entity.advertise;

import com.mm.android.mobilecommon.entity.DataInfo;

public class StartUpAdvertiseInfo extends DataInfo {
    private long advertId;
    private String advertPicUrl;
    private String advertUrl;
    private int countDown;
    private boolean displayed;
    private long endTime;
    private String logoPicUrl;
    private long startTime;
    private String title;

    public long getAdvertId() {
        return advertId;
    }

    public String getAdvertPicUrl() {
        return advertPicUrl;
    }

    public String getAdvertUrl() {
        return advertUrl;
    }

    public int getCountDown() {
        return countDown;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getLogoPicUrl() {
        return logoPicUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }
}
