/*
 * Contract for a named, ordered collection of KeyInfo entries that are read back by position.
 */
package com.mm.android.devicemodule.devicemanager.entity;

public interface KeyGroup {
    public String getName();

    public KeyInfo getKey(int index);

    public void addKey(KeyInfo keyInfo);

    public int getKeyCount();

    public void setName(String name);
}
