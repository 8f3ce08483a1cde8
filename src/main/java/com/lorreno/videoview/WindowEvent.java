package com.lorreno.videoview;

/**
 * An event raised by one cell window, tagged with its window id and an optional payload (a Bundle,
 * a String, an Integer or a PageChange, as the sender chose).
 */
public class WindowEvent extends BaseEvent {
    private int winId;
    private Object tag;

    public WindowEvent(EventID eventID, int winId) {
        super(eventID);
        this.winId = winId;
    }

    public WindowEvent(EventID eventID, int winId, Object tag) {
        this(eventID, winId);
        this.tag = tag;
    }

    public int getWinId() {
        return winId;
    }

    public int getWinID() {
        return winId;
    }

    public Object getTag() {
        return tag;
    }

    public void setValue(Object tag) {
        this.tag = tag;
    }

    public void setWindowId(int winId) {
        this.winId = winId;
    }

    /**
     * The event's kind, for the page handlers.
     */
    public EventID getIdType() {
        return getEventId();
    }

    /**
     * The window the event is about, for the page handlers.
     */
    public int getIdTarget() {
        return winId;
    }

    @Override
    public String toString() {
        return super.toString() + ";<WinID> : " + winId + ";<Tag> : " + tag;
    }
}
