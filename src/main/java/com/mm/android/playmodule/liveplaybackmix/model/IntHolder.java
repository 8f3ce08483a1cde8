/*
 * Immutable holder for one int fixed at construction.
 */
package com.mm.android.playmodule.liveplaybackmix.model;

public class IntHolder {
    private final int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
