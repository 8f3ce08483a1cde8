/*
 * Keeps KeyInfo entries in insertion order in a list created by the constructor, along with a name
 * that stays null until setName is called.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import java.util.ArrayList;
import java.util.List;

public class KeyGroupImpl implements KeyGroup {

    private List<KeyInfo> keys;
    private String name;

    public KeyGroupImpl() {
        keys = new ArrayList<>();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public KeyInfo getKey(int index) {
        // An index outside 0 to size-1 yields null instead of throwing; with two keys, getKey(2)
        // returns null.
        if (keys == null || index < 0 || index >= keys.size()) {
            return null;
        }
        return keys.get(index);
    }

    @Override
    public void addKey(KeyInfo keyInfo) {
        if (keys == null) {
            return;
        }
        keys.add(keyInfo);
    }

    @Override
    public int getKeyCount() {
        return keys == null ? 0 : keys.size();
    }

    @Override
    public void setName(String s) {
        name = s;
    }
}
