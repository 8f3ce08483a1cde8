package com.mm.android.mobilecommon.eventbus.event.message;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

/**
 * A named event with an optional payload: a Bundle, a value (text, a number, any object), or a
 * selected/total count pair.
 */
public class FinishCallEvent extends MessageEvent {
    private Bundle bundle;
    private Object data;
    private int selectedCount;
    private int totalCount;

    public FinishCallEvent(String eventName) {
        super(eventName);
    }

    public FinishCallEvent(String eventName, Bundle bundle) {
        super(eventName);
        this.bundle = bundle;
    }

    public FinishCallEvent(String eventName, Object data) {
        super(eventName);
        this.data = data;
    }

    public FinishCallEvent(String eventName, int selectedCount, int totalCount) {
        super(eventName);
        this.selectedCount = selectedCount;
        this.totalCount = totalCount;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Bundle getExtras() {
        return bundle;
    }

    /** The value posted with the event; for a Bundle event, the Bundle. */
    @SuppressWarnings("unchecked")
    public <T> T getExtra() {
        return (T) (data != null ? data : bundle);
    }

    public Object getData() {
        return data;
    }

    public Object getContent() {
        return data;
    }

    public Object getPayload() {
        return data;
    }

    public long getLongData() {
        return data instanceof Number ? ((Number) data).longValue() : 0L;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
