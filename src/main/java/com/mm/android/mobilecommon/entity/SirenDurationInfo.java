/*
 * Holds siren duration options as a TreeMap from index to label, which iterates in ascending index
 * order, plus an index.
 */
package com.mm.android.mobilecommon.entity;

import java.util.TreeMap;

public class SirenDurationInfo extends DataInfo {
    private int index;
    private TreeMap<Integer, String> sirenDurationMap;

    public int getIndex() {
        return index;
    }

    public TreeMap<Integer, String> getSirenDurationMap() {
        return sirenDurationMap;
    }
}
