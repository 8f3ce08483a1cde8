/*
 * Holds one string fixed at construction; the constructor replaces the empty default, even with
 * null.
 */
package com.mm.android.playmodule.liveplaybackmix.model;

public class StringHolder {
    private String value = "";

    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
