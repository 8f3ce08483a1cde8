package com.lorreno.videoview;

/**
 * Event with an optional type; commands and window events build on it.
 */
public class BaseEvent implements Event2 {
    private EventID eventID;

    public BaseEvent() {
    }

    public BaseEvent(EventID eventID) {
        this.eventID = eventID;
    }

    @Override
    public EventID getEventID() {
        return eventID;
    }

    @Override
    public EventID getEventId() {
        return eventID;
    }

    public void setEventId(EventID eventID) {
        this.eventID = eventID;
    }

    @Override
    public String toString() {
        return "<EventID> : " + eventID;
    }
}
