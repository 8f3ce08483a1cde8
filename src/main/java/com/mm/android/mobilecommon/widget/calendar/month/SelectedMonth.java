package com.mm.android.mobilecommon.widget.calendar.month;

/**
 * A month picked in MonthPickerView: year and month (0-based, as in Calendar).
 */
public class SelectedMonth {
    private final int year;
    private final int month;

    public SelectedMonth(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
