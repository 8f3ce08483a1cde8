package com.mm.android.mobilecommon.entity;

import java.util.TreeMap;

/** The map of options the device answers with (index to name) and the index it has chosen; K and V name the key and value types. */
public class ResponseMapInfo<K, V> extends DataInfo {
    private int index;
    private TreeMap<Integer, String> responseMap;

    public int getIndex() {
        return index;
    }

    public TreeMap<Integer, String> getResponseMap() {
        return responseMap;
    }
}
