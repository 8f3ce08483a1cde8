package com.mm.android.mobilecommon.eventbus.event;


/**
 * Carries a device's new encryption secret as its name.
 */
public class EncryptKeyEvent extends MessageEvent {
    public EncryptKeyEvent(String eventName) {
        super(eventName);
    }
}
