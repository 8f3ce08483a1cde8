/*
 * Pairs an index with a Calendar date; both are set once in the constructor and never change.
 */
package com.mm.android.playmodule.schedule;

import java.util.Calendar;

public class DateSlot {
    private final int index;

    private final Calendar date;

    public DateSlot(int index, Calendar date) {
        this.index = index;
        this.date = date;
    }

    public Calendar getDate() {
        return date;
    }

    public int getIndex() {
        return index;
    }
}
