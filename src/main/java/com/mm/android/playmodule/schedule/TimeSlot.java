package com.mm.android.playmodule.schedule;

import java.util.Calendar;

/**
 * Same shape as DateSlot: an index and a Calendar, each set once.
 */
public class TimeSlot {
    private final int index;

    private final Calendar date;

    public TimeSlot(int index, Calendar date) {
        this.index = index;
        this.date = date;
    }

    public Calendar getDate() {
        return date;
    }

    public int getIndex() {
        return index;
    }

    /** The event this slot stands for (for example a date change); see getIndex. */
    public int getEventId() {
        return index;
    }

    /** See getDate. */
    public Calendar getCalendar() {
        return date;
    }
}
