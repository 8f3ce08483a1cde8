package com.mm.android.mobilecommon.eventbus.event;


/**
 * Asks the device-adding flow to bring its screen to the front.
 */
public class MoveToForegroundEvent extends MessageEvent {
    public MoveToForegroundEvent() {
        super("MoveToForegroundEvent");
    }
}
