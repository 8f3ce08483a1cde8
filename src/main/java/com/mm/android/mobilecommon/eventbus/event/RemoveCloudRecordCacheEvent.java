package com.mm.android.mobilecommon.eventbus.event;

import java.util.Calendar;

/**
 * Cloud records of a day were deleted, so the cached records of that day are stale.
 */
public class RemoveCloudRecordCacheEvent extends MessageEvent {
    private final Calendar calendar;

    public RemoveCloudRecordCacheEvent(Calendar calendar) {
        super("RemoveCloudRecordCacheEvent");
        this.calendar = calendar;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
