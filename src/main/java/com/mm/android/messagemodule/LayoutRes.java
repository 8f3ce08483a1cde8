package com.mm.android.messagemodule;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int activity_alarm_message = R.layout.activity_alarm_message;
}
