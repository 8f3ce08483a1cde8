package com.mm.android.devicemodule.devicemanager.entity;

/**
 * A block of a day's time bar, from start to end in minutes since midnight.
 */
public class ClipRect {

    private final long start;
    private final long end;

    public ClipRect(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
