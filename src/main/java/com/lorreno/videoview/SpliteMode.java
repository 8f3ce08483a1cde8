package com.lorreno.videoview;

/**
 * How many windows a page shows.
 */
public enum SpliteMode {
    ONE_WINDOW(1),
    FOUR_WINDOW(4);

    private final int count;

    SpliteMode(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
