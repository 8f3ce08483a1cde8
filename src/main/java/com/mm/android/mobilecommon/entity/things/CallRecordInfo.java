/*
 * Read-only call log entry: a numeric record id, the local time as text and a CallStatus of call
 * or answer.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

public class CallRecordInfo extends DataInfo {
    private long callRecordId;
    private String localTime;
    private CallRecordInfo.CallStatus status;

    /**
     * Declaration order fixes ordinal() and values(), so reordering the constants changes what
     * code relying on them sees.
     */
    public enum CallStatus {
        call,
        answer;
    }

    public long getCallRecordId() {
        return callRecordId;
    }

    public String getLocalTime() {
        return localTime;
    }

    public CallRecordInfo.CallStatus getStatus() {
        return status;
    }
}
