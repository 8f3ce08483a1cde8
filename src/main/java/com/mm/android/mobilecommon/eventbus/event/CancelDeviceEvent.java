package com.mm.android.mobilecommon.eventbus.event;


/**
 * Posted when the devices of a cancelled account have been handled.
 */
public class CancelDeviceEvent extends MessageEvent {
    public CancelDeviceEvent(String eventName) {
        super(eventName);
    }
}
