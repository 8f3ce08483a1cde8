package com.mm.android.playmodule.liveplaybackmix.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list handed to a view.
 */
public class ListContainer<T> {
    private List<T> list = new ArrayList<>();

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
