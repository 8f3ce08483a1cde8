package com.mm.android.mobilecommon.eventbus.event;

/**
 * Base of the events posted on the default EventBus. An event is named by a string; its getters
 * (getEventName, getCode, getAction, ...) all answer that name.
 */
public class MessageEvent {
    private final String eventName;

    public MessageEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public String getCode() {
        return eventName;
    }

    public String getAction() {
        return eventName;
    }

    public String getKey() {
        return eventName;
    }

    public String getEventKey() {
        return eventName;
    }

    public String getName() {
        return eventName;
    }

    public String getTag() {
        return eventName;
    }
}
