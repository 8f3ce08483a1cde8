package com.mm.android.playmodule.liveplaybackmix.entity;

/**
 * A recorded span on the time line: start and end in seconds from the day's start, its type (1 an
 * event recording, 0 a normal one) and the color it is drawn in.
 */
public class ClipRect {
    private final long start;
    private final long end;
    private final int type;
    private final int color;

    public ClipRect(long start, long end, int type, int color) {
        this.start = start;
        this.end = end;
        this.type = type;
        this.color = color;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public int getType() {
        return type;
    }

    public int getColor() {
        return color;
    }
}
