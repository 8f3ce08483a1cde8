package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time text: formatting and parsing with the patterns the callers give, the forms the
 * server and devices use ("yyyyMMdd'T'HHmmss", UTC with a trailing 'Z'), the summer-time texts,
 * the local time zone, and the fixed-size byte fields of device structures.
 * <p>
 * Summer-time texts: a day time is stored as "MM-dd HH:mm:ss" and shown without seconds; a week
 * time is stored as "M-W-D HH:mm:ss" (month, week of the month, day of the week) and shown
 * without seconds.
 */
public class DateUtils {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /** Patterns tried, in order, by the parse forms that take no pattern. */
    private static final String[] KNOWN_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyyMMdd'T'HHmmss'Z'", "yyyyMMdd'T'HHmmss", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "MM-dd HH:mm:ss", "MM-dd HH:mm", "HH:mm:ss", "HH:mm"};

    public static SimpleDateFormat getDateFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (pattern.endsWith("'Z'")) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format;
    }

    public static SimpleDateFormat createDateFormat(String pattern) {
        return getDateFormat(pattern);
    }

    public static SimpleDateFormat createFormat(String pattern) {
        return getDateFormat(pattern);
    }

    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        return getDateFormat(pattern);
    }

    public static String format(Date date, String pattern) {
        return date == null ? "" : getDateFormat(pattern).format(date);
    }

    public static String format(long time, String pattern) {
        return getDateFormat(pattern).format(new Date(time));
    }

    public static String formatTime(long time, String pattern) {
        return format(time, pattern);
    }

    public static String formatDate(long time, String pattern) {
        return format(time, pattern);
    }

    public static String formatWithPattern(long time, String pattern) {
        return format(time, pattern);
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(long time) {
        return format(time, DATE_TIME);
    }

    public static String formatDateTime(long time) {
        return format(time, DATE_TIME);
    }

    /**
     * Today's times in timePattern; yesterday's in yesterdayPattern when one is given; others in
     * datePattern.
     */
    public static String formatTime(Context context, long time, String timePattern, String yesterdayPattern, String datePattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        if (isToday(calendar)) {
            return format(time, timePattern);
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterdayPattern != null && sameDay(calendar, yesterday)) {
            return format(time, yesterdayPattern);
        }
        return format(time, datePattern);
    }

    /** The message list's time: the time of day for today, else the date and time. */
    public static String formatRelativeTime(Context context, long time) {
        return formatTime(context, time, "HH:mm", null, "yyyy-MM-dd HH:mm");
    }

    /** The current local time written with a printf pattern of year, month, day, hour, minute, second. */
    public static String formatCurrentTime(String pattern) {
        Calendar c = Calendar.getInstance();
        return String.format(Locale.US, pattern, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    public static String formatNow(String pattern) {
        return formatCurrentTime(pattern);
    }

    public static String getCurrentTime(String pattern) {
        return formatCurrentTime(pattern);
    }

    /** Parses text with pattern; null when it does not match. */
    public static Date parse(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return getDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            Logger2.error("DateUtils", "parse " + text + " with " + pattern + ": " + e.getMessage());
            return null;
        }
    }

    public static Date parseDate(String text, String pattern) {
        return parse(text, pattern);
    }

    /** Milliseconds of text read with pattern, 0 when it does not match. */
    public static long parseTime(String text, String pattern) {
        Date date = parse(text, pattern);
        return date == null ? 0L : date.getTime();
    }

    public static long parseToMillis(String text, String pattern) {
        return parseTime(text, pattern);
    }

    /** Milliseconds of text in the first known pattern it matches, 0 when none does. */
    public static long parseTime(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0L;
        }
        for (String pattern : KNOWN_PATTERNS) {
            try {
                SimpleDateFormat format = getDateFormat(pattern);
                format.setLenient(false);
                java.text.ParsePosition position = new java.text.ParsePosition(0);
                Date date = format.parse(text.trim(), position);
                if (date != null && position.getIndex() == text.trim().length()) {
                    return date.getTime();
                }
            } catch (Exception ignored) {
                // try the next pattern
            }
        }
        return 0L;
    }

    public static long parseTimeInMillis(String text) {
        return parseTime(text);
    }

    public static long getDayTimeMillis(String text) {
        return parseTime(text);
    }

    public static long parseDateTime(String text) {
        return parseTime(text);
    }

    public static long parseLocalTime(String text) {
        return parseTime(text);
    }

    /** The time as the server takes it: UTC, "yyyyMMdd'T'HHmmss'Z'". */
    public static String toServerTime(long timeMillis) {
        return format(timeMillis, "yyyyMMdd'T'HHmmss'Z'");
    }

    /** Times given in seconds are turned into milliseconds; milliseconds stay. */
    public static long adjustTime(long time) {
        return time > 0 && time < 100000000000L ? time * 1000L : time;
    }

    /** An offline time (server form, UTC) shown as local "yyyy-MM-dd HH:mm"; unreadable text stays. */
    public static String formatOfflineTime(String text) {
        long time = parseTime(text);
        return time == 0L ? (text == null ? "" : text) : format(time, "yyyy-MM-dd HH:mm");
    }

    private static String stripSeconds(String text) {
        if (text == null) {
            return "";
        }
        String t = text.trim();
        // "... HH:mm:ss" -> "... HH:mm"
        if (t.matches(".*\\d{1,2}:\\d{2}:\\d{2}$")) {
            return t.substring(0, t.lastIndexOf(':'));
        }
        return t;
    }

    private static String addSeconds(String text) {
        if (text == null) {
            return "";
        }
        String t = text.trim();
        if (t.matches(".*\\d{1,2}:\\d{2}$")) {
            return t + ":00";
        }
        return t;
    }

    public static String formatDayTime(String stored) {
        return stripSeconds(stored);
    }

    public static String formatWeekTime(String stored) {
        return stripSeconds(stored);
    }

    public static String toDisplayWeekTime(String stored) {
        return stripSeconds(stored);
    }

    public static String parseWeekTime(String shown) {
        return addSeconds(shown);
    }

    public static String toDeviceWeekTime(String shown) {
        return addSeconds(shown);
    }

    public static String formatUploadWeekTime(String shown) {
        return addSeconds(shown);
    }

    /** The local zone's offset from UTC in whole hours. */
    public static int getTimeZone() {
        return getTimeZoneOffset() / 3600;
    }

    /** The local zone's current offset from UTC in seconds. */
    public static int getTimeZoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    public static int getTimeOffset() {
        return getTimeZoneOffset();
    }

    /** Today as yyyyMMdd, to notice a change of day. */
    public static int getDateStamp() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(Calendar calendar) {
        return calendar != null && sameDay(calendar, Calendar.getInstance());
    }

    public static boolean isBeforeToday(Calendar calendar) {
        if (calendar == null) {
            return false;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return calendar.before(today);
    }

    public static boolean isBeforeCurrentMonth(Calendar calendar) {
        if (calendar == null) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int months = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
        return months < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
    }

    /** A day that can hold records: not after today. */
    public static boolean isInRange(Calendar calendar) {
        return calendar != null && (isToday(calendar) || calendar.before(Calendar.getInstance()));
    }

    /** Size in GB, from MB, with two decimals. */
    public static String formatSize(long sizeMb) {
        return StorageSizeUtils.formatSize(sizeMb);
    }

    /** Text of a device structure's byte field, up to its first zero byte. */
    public static String decode(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, Charset.forName("UTF-8")).trim();
    }

    /** Writes text (in charset) into a device structure's fixed byte field, zero-filling the rest. */
    public static void stringToByteArray(String text, String charset, byte[] target) {
        if (target == null) {
            return;
        }
        java.util.Arrays.fill(target, (byte) 0);
        if (text == null) {
            return;
        }
        byte[] bytes = text.getBytes(Charset.forName(charset));
        // the last byte stays 0 so the field is always terminated
        System.arraycopy(bytes, 0, target, 0, Math.min(bytes.length, target.length - 1));
    }

    /** Removes the characters a device or channel name may not hold. */
    public static String filterName(String text) {
        return text == null ? "" : text.replaceAll("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5_@\\s.]", "");
    }

    /** Keeps the printable ASCII characters a password may hold. */
    public static String filterPassword(String text) {
        return text == null ? "" : text.replaceAll("[^\\x21-\\x7e]", "");
    }
}
