/*
 * Holds push notification settings: language, sound, time format, timezone offset, a list of
 * receive-time strings and an integer status. Every field has a setter, but only receiveTime and
 * status can be read back here.
 */
package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.List;

public class UniPushConfigInfo extends DataInfo {
    private String language;
    private List<String> receiveTime;
    private String sound;
    private int status;
    private String timeFormat;
    private String timezoneOffset;

    /**
     * Returns the stored list itself, so a caller's edits change this config.
     */
    public List<String> getReceiveTime() {
        return receiveTime;
    }

    public int getStatus() {
        return status;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setReceiveTime(List<String> receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setTimezoneOffset(String timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }
}
