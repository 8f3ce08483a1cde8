package com.lorreno.videoview;

/**
 * An event passed through the dispatcher tree of the video view (windows, players, pages).
 */
public interface Event2 {
    EventID getEventID();

    EventID getEventId();
}
