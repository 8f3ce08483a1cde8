package com.mm.android.mobilecommon.utils;

import com.mm.android.mobilecommon.eventbus.event.RemoveCloudRecordCacheEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

/**
 * Tells the record screens that cached cloud records went stale.
 */
public class RecordCacheUtils {

    /** Posts that the cloud records of the calendar's day were removed. */
    public static void notifyCloudRecordRemoved(Calendar calendar) {
        EventBus.getDefault().post(new RemoveCloudRecordCacheEvent(calendar));
    }
}
