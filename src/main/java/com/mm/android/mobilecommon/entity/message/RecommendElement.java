/*
 * Public string fields naming an alarm, a device, a channel, a type and a submit value.
 */
package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.entity.DataInfo;

public class RecommendElement extends DataInfo {
    public String alarmId;
    public String channelId;
    public String deviceId;
    public String submit;
    public String type;
}
