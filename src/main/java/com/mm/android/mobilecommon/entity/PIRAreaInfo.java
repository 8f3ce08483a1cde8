/*
 * Describes a PIR area as a radius and a SparseBooleanArray of int keys to boolean values.
 */
package com.mm.android.mobilecommon.entity;

import android.util.SparseBooleanArray;

public class PIRAreaInfo extends DataInfo {
    /**
     * SparseBooleanArray.get(key) reads false for a key never put.
     */
    private SparseBooleanArray boolArray;
    private int radius;

    public SparseBooleanArray getBoolArray() {
        return boolArray;
    }

    public int getRadius() {
        return radius;
    }

    public void setBoolArray(SparseBooleanArray boolArray) {
        this.boolArray = boolArray;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
