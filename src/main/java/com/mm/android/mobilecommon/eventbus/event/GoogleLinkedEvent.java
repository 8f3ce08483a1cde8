package com.mm.android.mobilecommon.eventbus.event;


/**
 * Posted when the account was linked to a voice assistant.
 */
public class GoogleLinkedEvent extends MessageEvent {
    public GoogleLinkedEvent() {
        super("GoogleLinkedEvent");
    }
}
