package com.mm.android.devicemodule.devicemanager.model;

import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of records loaded so far, in loading order; the caller synchronises access.
 */
public class UnlockFactory {

    private final List<ApUnlockRecordInfo> records = new ArrayList<>();

    public boolean isEmpty() {
        return records.isEmpty();
    }

    public void clear() {
        records.clear();
    }

    /**
     * Appends the next page.
     */
    public void add(List<ApUnlockRecordInfo> page) {
        if (page != null) {
            records.addAll(page);
        }
    }

    /**
     * A copy of the records loaded so far.
     */
    public List<ApUnlockRecordInfo> getUnlockRecordInfoList() {
        return new ArrayList<>(records);
    }
}
