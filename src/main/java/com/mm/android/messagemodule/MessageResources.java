/*
 * Final holder of string ids copied from the generated R class, each static field named as its
 * string resource, so this package reads its strings through one class.
 */
package com.mm.android.messagemodule;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class MessageResources {

    /**
     * Private so the class is used only through its fields.
     */
    private MessageResources() {
    }

    public static final int abnormal_sound_alarm = R.string.abnormal_sound_alarm;
    public static final int alarm_type_filter_title = R.string.alarm_type_filter_title;
    public static final int all_alarm = R.string.all_alarm;
    public static final int car_alarm = R.string.car_alarm;
    public static final int face_alarm = R.string.face_alarm;
    public static final int human_alarm = R.string.human_alarm;
    public static final int message_delete = R.string.message_delete;
    public static final int message_mark_read = R.string.message_mark_read;
    public static final int motion_alarm = R.string.motion_alarm;
}
