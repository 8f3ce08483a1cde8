package com.mm.android.mobilecommon.entity;

import android.util.SparseBooleanArray;

public class PIRAreaInfo extends DataInfo {
    private SparseBooleanArray boolArray;
    private int radius;

    public SparseBooleanArray getBoolArray() {
        return boolArray;
    }

    public int getRadius() {
        return radius;
    }
}
