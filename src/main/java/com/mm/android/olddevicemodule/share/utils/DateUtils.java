package com.mm.android.olddevicemodule.share.utils;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers of the device setting screens: dates, the fixed byte fields of device structures,
 * name and password input, and storage sizes.
 */
public class DateUtils {
    private static final long GB = 1024L * 1024L * 1024L;

    /** The date in text of the given format, or null when it does not match. */
    public static Date parseDate(String text, String format) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Copies text in the charset into a fixed field, cut to fit and zero-filled after it. */
    public static void stringToByteArray(String text, String charsetName, byte[] field) {
        Arrays.fill(field, (byte) 0);
        if (text == null) {
            return;
        }
        byte[] bytes = text.getBytes(Charset.forName(charsetName));
        System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, field.length));
    }

    /** The UTF-8 text of a zero-terminated byte field. */
    public static String decode(byte[] field) {
        if (field == null) {
            return "";
        }
        int end = 0;
        while (end < field.length && field[end] != 0) {
            end++;
        }
        return new String(field, 0, end, Charset.forName("UTF-8"));
    }

    /** A device or channel name without the characters devices refuse: \ / : * ? " < > | ' and %. */
    public static String filterName(String name) {
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|'%]", "");
    }

    /** A device password keeps printable ASCII characters only. */
    public static String filterPassword(String password) {
        return password == null ? "" : password.replaceAll("[^\\x21-\\x7e]", "");
    }

    /** A size in bytes as gigabytes with two decimals, e.g. "1.50". */
    public static String formatSize(long bytes) {
        return String.format(Locale.US, "%.2f", bytes / (double) GB);
    }
}
