package com.mm.android.olddevicemodule.base;

import android.os.Bundle;

/**
 * An event posted on the event bus to the device screens: its name (code) and extras.
 */
public class BaseEvent {
    private final String code;
    private final Bundle bundle;

    public BaseEvent(String code) {
        this(code, null);
    }

    public BaseEvent(String code, Bundle bundle) {
        this.code = code;
        this.bundle = bundle;
    }

    public String getCode() {
        return code;
    }

    public String getEventName() {
        return code;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Bundle getExtras() {
        return bundle;
    }
}
