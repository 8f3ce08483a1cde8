/*
 * Builds two lists once, on first use, from the platform time zone ids. Cities are named by the
 * last part of each region id and sorted by raw UTC offset, then by name. Zones are the distinct
 * raw offsets in ascending order. Every public getter calls load first, so later calls reuse the
 * stored lists.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * The cities a device's time zone is picked from, and the time zones (UTC offsets) the devices
 * know, both built from the platform's time zone data. A city's time zone reads "GMT+08:00";
 * a zone's name holds the same text ("(GMT+08:00)"), so a city finds its zone by that text.
 */
public class CityHelper {
    private static final CityHelper INSTANCE = new CityHelper();
    private List<City> cities;
    private List<Zone> zones;

    public static CityHelper getHelper() {
        return INSTANCE;
    }

    public static class City implements Serializable {
        private final int id;
        private final String name;
        private final String timeZone;

        City(int id, String name, String timeZone) {
            this.id = id;
            this.name = name;
            this.timeZone = timeZone;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTimeZone() {
            return timeZone;
        }
    }

    public static class Zone implements Serializable {
        private final int id;
        private final String name;

        Zone(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    private static String gmt(int offsetMillis) {
        int minutes = Math.abs(offsetMillis) / 60000;
        // Example: -12600000 ms is 210 minutes, giving "GMT-03:30"; 19800000 ms gives "GMT+05:30".
        return String.format(Locale.US, "GMT%s%02d:%02d", offsetMillis < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }

    private synchronized void load() {
        // A non-null cities list means load already ran. Both lists are built locally and stored
        // only at the end, so a failure midway leaves load to run again on the next call.
        if (cities != null) {
            return;
        }
        List<String[]> entries = new ArrayList<>();
        TreeSet<Integer> offsets = new TreeSet<>();
        for (String id : TimeZone.getAvailableIDs()) {
            int slash = id.indexOf('/');
            // Keeps only region ids such as "Asia/Shanghai". It skips ids with no slash or a
            // leading one, the Etc/ and SystemV/ groups, and ids not starting with an upper-case
            // letter.
            if (slash <= 0 || id.startsWith("Etc/") || id.startsWith("SystemV/") || !Character.isUpperCase(id.charAt(0))) {
                continue;
            }
            // Raw offset only, without daylight saving, so a city's label does not change with the
            // season.
            int offset = TimeZone.getTimeZone(id).getRawOffset();
            offsets.add(offset);
            // The last path part names the city: "America/Argentina/Buenos_Aires" gives "Buenos
            // Aires".
            String name = id.substring(id.lastIndexOf('/') + 1).replace('_', ' ');
            entries.add(new String[]{String.valueOf(offset), name});
        }
        Collections.sort(entries, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                // Orders cities by offset, lowest first; cities with the same offset go by name.
                int c = Integer.compare(Integer.parseInt(a[0]), Integer.parseInt(b[0]));
                return c != 0 ? c : a[1].compareTo(b[1]);
            }
        });
        List<City> cityList = new ArrayList<>();
        for (String[] entry : entries) {
            // The id is the position in the sorted list, so id and index match; getCityByIndex and
            // getListIndex rely on this.
            cityList.add(new City(cityList.size(), entry[1], gmt(Integer.parseInt(entry[0]))));
        }
        List<Zone> zoneList = new ArrayList<>();
        for (int offset : offsets) {
            // The TreeSet yields each offset once, in ascending order; the zone id is again the
            // list position.
            zoneList.add(new Zone(zoneList.size(), "(" + gmt(offset) + ")"));
        }
        cities = cityList;
        zones = zoneList;
    }

    public List<City> getCityList(Context context) {
        load();
        return cities;
    }

    public List<Zone> getZoneList(Context context) {
        load();
        return zones;
    }

    /** The city with this id; the first city when there is none. */
    public City getCityByIndex(Context context, int id) {
        load();
        // Since ids equal positions, a valid id is used directly as the index.
        return id >= 0 && id < cities.size() ? cities.get(id) : cities.get(0);
    }

    /** The list position of the city with this id. */
    public int getListIndex(Context context, int id) {
        load();
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getId() == id) {
                return i;
            }
        }
        // No match, which includes any negative or too-large id, falls back to position 0.
        return 0;
    }
}
