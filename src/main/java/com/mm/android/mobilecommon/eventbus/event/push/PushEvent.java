package com.mm.android.mobilecommon.eventbus.event.push;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

/**
 * A push message arrived (TYPE_PUSH) or its notification was tapped (TYPE_CLICK), with its extras.
 */
public class PushEvent extends MessageEvent {
    public static final String TYPE_PUSH = "push";
    public static final String TYPE_CLICK = "click";
    private final Bundle extras;

    public PushEvent(String type, Bundle extras) {
        super(type);
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }
}
