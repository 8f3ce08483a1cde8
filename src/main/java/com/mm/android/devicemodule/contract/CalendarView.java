package com.mm.android.devicemodule.contract;

import java.util.Calendar;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * isTimeRangeValid and setTimeRange take the same four ints in order: start hour, start minute,
 * end hour, end minute.
 */
public interface CalendarView extends Presenter {
    void setCalendarField(int field);

    void clearCalendar();

    int getSelectedDay();

    boolean isDateValid();

    void setAllDay(boolean allDay);

    boolean isAllDay();

    boolean isTimeRangeValid(int startHour, int startMinute, int endHour, int endMinute);

    Calendar getStartTime();

    void refreshCalendar();

    void setTimeRange(int startHour, int startMinute, int endHour, int endMinute);

    void setWeekEnabled(boolean enabled);

    Calendar getEndTime();

    void showCalendar();
}
