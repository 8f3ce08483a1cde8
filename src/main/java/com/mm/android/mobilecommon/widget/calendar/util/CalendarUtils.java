/*
 * Static date helpers for the calendar widgets: month lengths, Monday-to-Sunday week bounds,
 * string keys built from date parts, and range checks. Months are zero-based, as with
 * Calendar.MONTH. getMinDay() and getMaxDay() bound the previous Monday-to-Sunday week relative to
 * today, and isDayInRange() tests a day against that window.
 */
package com.mm.android.mobilecommon.widget.calendar.util;

import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.widget.calendar.day.CalendarDay;
import com.mm.android.mobilecommon.widget.calendar.month.SelectedMonth;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtils {
    /**
     * Month is zero-based, so 1 is February. Leap rule: 2024 gives 29, 1900 gives 28 and 2000
     * gives 29; any month outside 0..11 throws.
     */
    public static int getDaysInMonth(int month, int year) {
        switch (month) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
                return 31;
            case 1:
                return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
            case 3:
            case 5:
            case 8:
            case 10:
                return 30;
            default:
                throw new IllegalArgumentException("Invalid Month");
        }
    }

    public static CalendarDay getWeekStart(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        // Stepping Sunday back a day keeps it in the week that began the Monday before.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // With MONDAY = 2, a Wednesday (4) moves by -2 to its Monday. A Sunday (1) was first
        // stepped to Saturday (7), then moves by -5 to the Monday six days before the original
        // Sunday.
        calendar.add(Calendar.DAY_OF_MONTH, calendar.getFirstDayOfWeek() - calendar.get(Calendar.DAY_OF_WEEK));
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static CalendarDay getWeekEnd(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.add(Calendar.DAY_OF_MONTH, calendar.getFirstDayOfWeek() - calendar.get(Calendar.DAY_OF_WEEK));
        // Six days after that Monday is the Sunday that closes the same week, possibly in the next
        // month or year.
        calendar.add(Calendar.DAY_OF_WEEK, 6);
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static String calendarDayKey(CalendarDay calendarDay) {
        // No separator, day padded to two digits: year 2024, month 1, day 5 gives "2024105".
        return dateKey(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay());
    }

    public static String weekStartKey(int year, int month, int day) {
        CalendarDay weekStart = getWeekStart(year, month, day);
        return dateKey(weekStart.getYear(), weekStart.getMonth(), weekStart.getDay());
    }

    public static String selectedMonthKey(SelectedMonth selectedMonth) {
        // Year and month are joined with no padding or separator, so year 2024 and month 1 give
        // "20241".
        return String.valueOf(selectedMonth.getYear()) + selectedMonth.getMonth();
    }

    public static String yearMonthKey(int year, int month) {
        return String.valueOf(year) + month;
    }

    public static String dateKey(int year, int month, int day) {
        // The month is not padded, so keys for months 10 and 11 are one character longer than keys
        // for months 0 to 9, and string order is not date order.
        return String.valueOf(year) + month + (day < 10 ? "0" : "") + day;
    }

    public static CalendarDay getMinDay() {
        Calendar instance = Calendar.getInstance();
        instance.setFirstDayOfWeek(Calendar.MONDAY);
        // Going back seven days and then setting DAY_OF_WEEK within a Monday-first week gives the
        // previous week's Monday. For example, from Wednesday the 10th, the result is Monday the
        // 1st.
        instance.add(Calendar.DAY_OF_MONTH, -7);
        instance.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return new CalendarDay(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
    }

    public static CalendarDay getMaxDay() {
        Calendar instance = Calendar.getInstance();
        instance.setFirstDayOfWeek(Calendar.MONDAY);
        instance.add(Calendar.DAY_OF_MONTH, -7);
        // Same steps as getMinDay(), but SUNDAY resolves to the last day of that Monday-first
        // week: in the example, the 7th.
        instance.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        return new CalendarDay(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
    }

    public static boolean isDateInRange(Date date, Date start, Date end, String timeFormat) {
        try {
            SimpleDateFormat format = DateUtils.getSimpleDateFormat(timeFormat);
            // Formatting and parsing back truncates each date to the pattern's precision, so
            // "yyyy-MM-dd" compares whole days and ignores the time of day.
            Date dateValue = format.parse(format.format(date));
            Date startValue = format.parse(format.format(start));
            Date endValue = format.parse(format.format(end));
            // Both bounds are inclusive. Any exception, such as a bad pattern or a null date,
            // makes the method return false.
            if (dateValue.compareTo(startValue) < 0 || dateValue.compareTo(endValue) > 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isDayInRange(CalendarDay calendarDay) {
        CalendarDay minDay = getMinDay();
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        minCalendar.set(minDay.getYear(), minDay.getMonth(), minDay.getDay());
        CalendarDay maxDay = getMaxDay();
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        maxCalendar.set(maxDay.getYear(), maxDay.getMonth(), maxDay.getDay());
        Calendar dayCalendar = Calendar.getInstance();
        dayCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        dayCalendar.set(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay());
        // Each Calendar keeps the current time of day, but the day-only pattern discards it. The
        // result is true only for days from the previous Monday through the previous Sunday.
        return isDateInRange(dayCalendar.getTime(), minCalendar.getTime(), maxCalendar.getTime(), "yyyy-MM-dd");
    }

    public static boolean isInCurrentWeek(CalendarDay calendarDay) {
        Calendar instance = Calendar.getInstance();
        // A different calendar year fails at once, even when the week spans the new year.
        if (calendarDay.getYear() != instance.get(Calendar.YEAR)) {
            return false;
        }
        // No first day of the week is set here, so WEEK_OF_YEAR follows the default locale rather
        // than the Monday start used above.
        int weekOfYear = instance.get(Calendar.WEEK_OF_YEAR);
        instance.set(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay());
        if (weekOfYear == instance.get(Calendar.WEEK_OF_YEAR)) {
            return true;
        }
        return false;
    }
}
