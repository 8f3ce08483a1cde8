/*
 * Computes times for record playback: the end of a device record, and a seek position kept inside
 * a record's span. It also decides whether an alarm message's first detection marks it invalid.
 * The methods keep no state, except that the seek clamp writes its offset back into the record.
 */
package com.mm.android.playmodule.utils;

import android.text.TextUtils;

import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.message.Detect;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

import java.util.List;

public class RecordTimeUtils {

    public static long computeRecordPlayTime(long lastRecordStartTime, String cloudOffset, RecordInfo tmpCamera) {
        long endTime = tmpCamera.getEndTime();
        if (RecordInfo.RecordEventType.DeviceManual == tmpCamera.getEventType() || RecordInfo.RecordEventType.DeviceNormal == tmpCamera.getEventType()) {
            // Device manual and normal records end cloudOffset times 1000 after the last record
            // start, using 50 when the offset is empty; e.g. start 1,000,000 with offset "30"
            // gives 1,030,000. A non-numeric offset throws NumberFormatException.
            endTime = lastRecordStartTime + (TextUtils.isEmpty(cloudOffset) ? 50 : Integer.parseInt(cloudOffset)) * 1000;
        }
        return endTime;
    }

    public static boolean isAlarmValid(UniAlarmMessageInfo alarm) {
        boolean valid = true;
        if (alarm != null) {
            List<Detect> detects = alarm.getDetects();
            // Only the first detection is checked; a null alarm, or a null or empty list, stays
            // valid.
            if (detects != null && !detects.isEmpty() && detects.get(0).result.equalsIgnoreCase("1") && detects.get(0).type.equalsIgnoreCase("1")) {
                valid = false;
            }
        }

        return valid;
    }
    public static long clampRecordSeekTime(long seekTimeMS, DevRecordCamera devRecordCamera) {
        // back offset 10s
        long seekSafeTimeMS = seekTimeMS - 10000;
        // E.g. a seek to 5,000 on a record starting at 0 gives -5,000, which is before the start,
        // so playback starts at 0.
        if (seekSafeTimeMS < devRecordCamera.getRecordStartTime() ||  seekSafeTimeMS > devRecordCamera.getRecordEndTime()) {
            seekSafeTimeMS = devRecordCamera.getRecordStartTime();
        }

        // E.g. for a record from 0 to 60,000 and a seek to 65,000, 55,000 is inside but within 10
        // s of the end, so it becomes 50,000 and the stored offset is 50 s.
        if (devRecordCamera.getRecordEndTime() - seekSafeTimeMS < 10000 &&
                devRecordCamera.getRecordEndTime() - devRecordCamera.getRecordStartTime() > 10000)
            seekSafeTimeMS = devRecordCamera.getRecordEndTime() - 10000;
        devRecordCamera.setOffsetTimeForNvrRecord((int)(seekSafeTimeMS - devRecordCamera.getRecordStartTime()) / 1000);

        return seekSafeTimeMS;
    }

}
