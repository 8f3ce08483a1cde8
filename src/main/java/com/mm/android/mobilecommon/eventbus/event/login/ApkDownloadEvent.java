package com.mm.android.mobilecommon.eventbus.event.login;

import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

/**
 * Reports the state of an app package download.
 */
public class ApkDownloadEvent extends MessageEvent {
    public ApkDownloadEvent(String eventName) {
        super(eventName);
    }
}
