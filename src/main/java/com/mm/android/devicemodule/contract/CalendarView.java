package com.mm.android.devicemodule.contract;

import java.util.Calendar;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Presenter contract for a key's effect time. Abstract calls cover the effect time and its begin
 * and end Calendars, the hijack-alarm flag, the loading flag, and loading, saving and deleting the
 * key. The defaults before them return false, 0 or null, or do nothing, unless an implementer
 * overrides them.
 */
public interface CalendarView extends Presenter {
    default void setCalendarField(int field) {
    }

    default void clearCalendar() {
    }

    default int getSelectedDay() {
        return 0;
    }

    default boolean isDateValid() {
        return false;
    }

    default void setAllDay(boolean allDay) {
    }

    default boolean isAllDay() {
        return false;
    }

    /**
     * Returns false for every range by default; isValidTimeRange is the abstract range check that
     * implementers must write.
     */
    default boolean isTimeRangeValid(int startHour, int startMinute, int endHour, int endMinute) {
        return false;
    }

    default Calendar getStartTime() {
        return null;
    }

    default void refreshCalendar() {
    }

    default void setTimeRange(int startHour, int startMinute, int endHour, int endMinute) {
    }

    default void setWeekEnabled(boolean enabled) {
    }

    default Calendar getEndTime() {
        return null;
    }

    default void showCalendar() {
    }

    void setEffectTime(int effectTime);

    void deleteKey();

    int getEffectTime();

    boolean isLoading();

    void setHijackAlarm(boolean hijackAlarm);

    boolean isSeniorConfigure();

    Calendar getBeginCalendar();

    void saveKey();

    void setEffectTimeRange(int beginHour, int beginMinute, int endHour, int endMinute);

    void setLoading(boolean loading);

    Calendar getEndCalendar();

    void loadKeyInfo();

    boolean isValidTimeRange(int startHour, int startMinute, int endHour, int endMinute);

    /** Hands the screen's intent to the presenter; handleIntent reads it unless overridden. */
    default void dispatchIntentData(android.content.Intent intent) {
        // handleIntent is not declared here, so it comes from Presenter.
        handleIntent(intent);
    }
}
