/*
 * Wraps one RecordItem, set at construction and returned unchanged by getRecord.
 */
package com.mm.android.playmodule.schedule;

import com.mm.android.mobilecommon.entity.record.RecordItem;

public class RecordHolder {
    private final RecordItem record;

    public RecordHolder(RecordItem record) {
        this.record = record;
    }

    public RecordItem getRecord() {
        return record;
    }
}
