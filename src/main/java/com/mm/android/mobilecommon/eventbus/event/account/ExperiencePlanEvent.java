package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

/**
 * Reports a change of the user experience plan setting.
 */
public class ExperiencePlanEvent extends MessageEvent {
    public ExperiencePlanEvent(String eventName) {
        super(eventName);
    }
}
