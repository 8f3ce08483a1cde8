package com.mm.android.mobilecommon.eventbus.event;

/**
 * A local-file event identified by a resource id (stream connected, file renamed, ...).
 */
public class Event {
    private final int eventId;

    public Event(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }
}
