package com.mm.android.devicemodule;

/**
 * Resource ids (raw files) read by this part of the app, each the matching R value.
 */
public final class RawRes {

    private RawRes() {
    }

    public static final int alarm_sound = R.raw.alarm_sound;
    public static final int alarm_sound_alternate = R.raw.alarm_sound_alternate;
}
