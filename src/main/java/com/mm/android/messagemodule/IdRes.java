/*
 * Final holder of view ids copied from the generated R class, one static field per id under the
 * same name, so code in this package reads its view ids from here.
 */
package com.mm.android.messagemodule;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class IdRes {

    /**
     * Private and empty so the holder cannot be instantiated; only its static fields are meant to
     * be used.
     */
    private IdRes() {
    }

    public static final int alarm_type_icons = R.id.alarm_type_icons;
    public static final int alarm_type_layout = R.id.alarm_type_layout;
    public static final int alarm_type_text = R.id.alarm_type_text;
    public static final int date_view = R.id.date_view;
    public static final int edit_bar = R.id.edit_bar;
    public static final int filter_view = R.id.filter_view;
    public static final int mark_read_button = R.id.mark_read_button;
    public static final int more_button = R.id.more_button;
    public static final int title_center = R.id.title_center;
    public static final int title_left_button = R.id.title_left_button;
    public static final int title_right_button = R.id.title_right_button;
    public static final int view_pager = R.id.view_pager;
}
