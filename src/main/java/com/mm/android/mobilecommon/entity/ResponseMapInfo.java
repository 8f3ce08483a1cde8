package com.mm.android.mobilecommon.entity;

import java.util.TreeMap;

public class ResponseMapInfo<T> extends DataInfo {
    private int index;
    private TreeMap<Integer, String> responseMap;

    public int getIndex() {
        return index;
    }

    public TreeMap<Integer, String> getResponseMap() {
        return responseMap;
    }
}
