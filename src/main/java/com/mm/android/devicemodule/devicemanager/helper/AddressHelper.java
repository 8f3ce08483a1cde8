package com.mm.android.devicemodule.devicemanager.helper;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Text helpers of the settings pages: the time slice format ("T" followed by HHmmss, e.g.
 * "T083000"), address matching and password filtering.
 */
public class AddressHelper {

    private AddressHelper() {
    }

    private static String digits(String time) {
        return time == null ? "" : time.replaceAll("[^0-9]", "");
    }

    /**
     * A slice time as a calendar of today with its hour and minute; an unreadable time gives
     * midnight.
     */
    public static Calendar parseCalendar(String time) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        String d = digits(time);
        int hour = 0;
        int minute = 0;
        if (d.length() >= 4) {
            hour = Integer.parseInt(d.substring(0, 2));
            minute = Integer.parseInt(d.substring(2, 4));
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar;
    }

    public static Calendar toCalendar(String time) {
        return parseCalendar(time);
    }

    /**
     * Minutes since midnight of a time given as "HHmm" (other characters are ignored), for
     * example "0830" gives 510.
     */
    public static long parseTime(String time) {
        String d = digits(time);
        if (d.length() < 4) {
            return 0;
        }
        return Integer.parseInt(d.substring(0, 2)) * 60L + Integer.parseInt(d.substring(2, 4));
    }

    /**
     * Start of a slice, at the first second of the minute: 8:30 gives "T083000".
     */
    public static String formatBeginTime(int hour, int minute) {
        return String.format(Locale.US, "T%02d%02d00", hour, minute);
    }

    /**
     * End of a slice, at the last second of the minute: 23:59 gives "T235959".
     */
    public static String formatEndTime(int hour, int minute) {
        return String.format(Locale.US, "T%02d%02d59", hour, minute);
    }

    /**
     * The entry of the list that names the province (equal, or one containing the other, ignoring
     * case); the province itself when none does.
     */
    public static String matchProvince(String province, List<String> places) {
        if (TextUtils.isEmpty(province) || places == null) {
            return province;
        }
        String wanted = province.trim().toLowerCase(Locale.ROOT);
        for (String place : places) {
            if (place == null) {
                continue;
            }
            String candidate = place.trim().toLowerCase(Locale.ROOT);
            if (candidate.equals(wanted) || candidate.contains(wanted) || wanted.contains(candidate)) {
                return place;
            }
        }
        return province;
    }

    /**
     * Keeps the printable ASCII characters a Wi-Fi password may hold.
     */
    public static String filterInvalidChars(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder filtered = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 0x20 && c <= 0x7e) {
                filtered.append(c);
            }
        }
        return filtered.toString();
    }
}
