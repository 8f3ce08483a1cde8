package com.mm.android.playmodule.liveplaybackmix.entity;

import java.util.Calendar;

/**
 * A cell of the record calendar: the day it stands for and its type (day, blank, ...).
 */
public class CalendarItem {
    private Calendar calendar;
    private int type;

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
