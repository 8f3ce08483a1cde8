package com.mm.android.playmodule;

/**
 * Resource ids (arrays) read by this part of the app, each the matching R value.
 */
public final class ArrayIds {

    private ArrayIds() {
    }

    public static final int week_names = R.array.week_names;
}
