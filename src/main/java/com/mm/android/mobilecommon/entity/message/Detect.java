/*
 * Holds a detector type and its result; UniAlarmMessageInfo.updateDetect matches entries by type.
 */
package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.entity.DataInfo;

public class Detect extends DataInfo {
    public String result;
    public String type;
}
