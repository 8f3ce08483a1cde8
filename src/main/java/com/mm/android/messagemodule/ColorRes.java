package com.mm.android.messagemodule;

import com.mm.android.yale.R;

/**
 * Resource ids (colours) read by this part of the app, each the matching R value.
 */
public final class ColorRes {

    private ColorRes() {
    }

    public static final int delete = R.color.delete;
    public static final int mark = R.color.mark;
}
