/*
 * Read-only motion settings: row, column, a region array and sensitivity, stall and threshold
 * values, all ints.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

public class MotionRegionInfo extends DataInfo {
    private int column;
    private int[] region;
    private int row;
    private int sensitive;
    private int stall;
    private int threshold;

    public int getColumn() {
        return column;
    }

    /**
     * Returns the stored array itself, so a caller writing into it changes this object; null if
     * the field was never filled.
     */
    public int[] getRegion() {
        return region;
    }

    public int getRow() {
        return row;
    }

    public int getSensitive() {
        return sensitive;
    }

    public int getStall() {
        return stall;
    }

    public int getThreshold() {
        return threshold;
    }
}
