package com.mm.android.playmodule.observer.event;

import android.os.Bundle;

/**
 * An event the play screens post on the event bus: its id (a resource id naming the event) and
 * extras.
 */
public class PlayModuleEvent {
    private final int eventId;
    private final Bundle bundle;

    public PlayModuleEvent(int eventId, Bundle bundle) {
        this.eventId = eventId;
        this.bundle = bundle;
    }

    public int getEventId() {
        return eventId;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
