package com.mm.android.devicemodule;

/**
 * Ids of the bindable properties (0 stands for all of them).
 */
public final class BindingIds {

    private BindingIds() {
    }

    public static final int all = 0;
    public static final int setting = 1;
}
