/*
 * Joins each event's parts with '|'. Once reporting is initialized and the experience plan is on,
 * it appends the line to a shared, time-ordered cache and writes it to the debug log. Every public
 * report method ends in add, some through onTimeEvent, which turns a start and end time into one
 * duration part. Each add trims the cache, first by age and then by count.
 */
package com.mm.android.mobilecommon.jjevent;

import com.mm.android.mobilecommon.utils.Logger2;

import java.util.LinkedList;

/**
 * Reports app events (clicks, timings, play and talk statistics). Stand-in for the event
 * collection server: once reporting is set up (JJEventConfigBuilder) and the user takes part
 * (JJEventConfig.experienceDisabled is false), each event is logged and kept in a bounded
 * in-memory cache (max count and expiry from the configuration); no server is contacted.
 */
public class EventReporter {
    private static final String TAG = "EventReporter";
    /**
     * The oldest record is at the head. The list is shared across threads, so every access holds
     * its lock.
     */
    private static final LinkedList<Record> CACHE = new LinkedList<>();
    private static String logServer = "";
    private static String traceServer = "";

    private static final class Record {
        final long time;
        final String text;

        Record(long time, String text) {
            this.time = time;
            this.text = text;
        }
    }

    private static void add(String... parts) {
        // Before JJEventConfigBuilder.Builder.init runs, or while the user is out of the
        // experience plan, the event is dropped: it is neither cached nor logged.
        if (!JJEventConfig.initialized || JJEventConfig.experienceDisabled) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            // The separator goes only between parts: ("rp_play", "rp", "rp_play") becomes
            // "rp_play|rp|rp_play". A null part is appended as "null".
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(part);
        }
        long now = System.currentTimeMillis();
        synchronized (CACHE) {
            // Records are added in time order, so expired ones sit at the head. With the default
            // 86400000 ms, a record older than a day is removed here.
            while (!CACHE.isEmpty() && now - CACHE.getFirst().time > JJEventConfig.cacheExpireTime) {
                CACHE.removeFirst();
            }
            CACHE.addLast(new Record(now, sb.toString()));
            // A count of zero or less still keeps the newest record. With the default 15, the
            // sixteenth add drops the oldest.
            while (CACHE.size() > Math.max(1, JJEventConfig.maxCacheCount)) {
                CACHE.removeFirst();
            }
        }
        Logger2.debug(TAG, sb.toString());
    }

    public static void setReportServers(String logServerAddress, String traceServerAddress) {
        logServer = logServerAddress == null ? "" : logServerAddress;
        traceServer = traceServerAddress == null ? "" : traceServerAddress;
    }

    public static void report(String type) {
        add(type);
    }

    public static void report(String type, String data) {
        add(type, data);
    }

    public static void report(String type, String object, String name) {
        add(type, object, name);
    }

    /**
     * Writes both raw times as parts, not their difference.
     */
    public static void report(String type, long startTime, long endTime, String data) {
        add(type, String.valueOf(startTime), String.valueOf(endTime), data);
    }

    /** An event that lasted from startTime to endTime (ms). */
    public static void report(String type, String object, String name, long startTime, long endTime) {
        onTimeEvent(type, object, name, startTime, endTime);
    }

    public static void reportEvent(String type, String data) {
        add(type, data);
    }

    public static void reportEvent(String type, String object, String name) {
        add(type, object, name);
    }

    public static void onEvent(String type, String object, String name) {
        add(type, object, name);
    }

    public static void reportClick(String type) {
        add(type);
    }

    public static void reportType(String type) {
        add(type);
    }

    /** An event that lasted from startTime to endTime (ms). */
    public static void onTimeEvent(String type, String object, String name, long startTime, long endTime) {
        // The duration part is endTime minus startTime, so 1000 and 3500 give "2500". A reversed
        // pair gives a negative value.
        add(type, object, name, String.valueOf(endTime - startTime));
    }

    public static void reportDuration(String type, String object, String name, long startTime, long endTime) {
        onTimeEvent(type, object, name, startTime, endTime);
    }

    public static void reportStatistics(String type, long startTime, long endTime, String data) {
        report(type, startTime, endTime, data);
    }

    public static void reportFlow(String type, long startTime, long endTime, String data) {
        report(type, startTime, endTime, data);
    }
}
