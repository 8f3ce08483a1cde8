package com.mm.android.mobilecommon.eventbus.event;


/**
 * Reports the result of binding the account to a voice assistant.
 */
public class GoogleHomeBindEvent extends MessageEvent {
    public GoogleHomeBindEvent(String eventName) {
        super(eventName);
    }
}
