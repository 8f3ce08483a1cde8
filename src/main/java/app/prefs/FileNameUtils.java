package app.prefs;

import com.company.NetSDK.NET_TIME;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * Times of record files: the device SDK's NET_TIME and the yyyyMMddHHmmss... prefix of local file
 * names.
 */
public final class FileNameUtils {
    private FileNameUtils() {
    }

    public static NET_TIME toNetTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        NET_TIME time = new NET_TIME();
        time.dwYear = calendar.get(Calendar.YEAR);
        time.dwMonth = calendar.get(Calendar.MONTH) + 1;
        time.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        time.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
        time.dwMinute = calendar.get(Calendar.MINUTE);
        time.dwSecond = calendar.get(Calendar.SECOND);
        return time;
    }

    public static Date toDate(NET_TIME time) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set((int) time.dwYear, (int) time.dwMonth - 1, (int) time.dwDay, (int) time.dwHour, (int) time.dwMinute, (int) time.dwSecond);
        return calendar.getTime();
    }

    /**
     * Negative, zero or positive as a is before, equal to or after b (to the second).
     */
    public static Integer compare(NET_TIME a, NET_TIME b) {
        return toDate(a).compareTo(toDate(b));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" from a file name that starts with yyyyMMddHHmmss, e.g.
     * ".../20240102030405123_x.mp4" gives "2024-01-02 03:04:05"; any other name is returned as
     * it is (the name, e.g. "clip.jpg"); null for null.
     */
    public static String getFileTime(String path) {
        if (path == null) {
            return null;
        }
        String name = new File(path).getName();
        if (!startsWithDigits(name, 14)) {
            return name;
        }
        return name.substring(0, 4) + "-" + name.substring(4, 6) + "-" + name.substring(6, 8) + " "
                + name.substring(8, 10) + ":" + name.substring(10, 12) + ":" + name.substring(12, 14);
    }

    /**
     * The time of day of a picture name: "HHmmss" after the date, e.g. "20240102030405.jpg" gives
     * "03:04:05"; a name without that prefix gives the name without ".jpg".
     */
    public static String formatJpgTime(String name) {
        if (startsWithDigits(name, 14)) {
            return name.substring(8, 10) + ":" + name.substring(10, 12) + ":" + name.substring(12, 14);
        }
        return name.replace(".jpg", "");
    }

    private static boolean startsWithDigits(String text, int count) {
        if (text.length() < count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
