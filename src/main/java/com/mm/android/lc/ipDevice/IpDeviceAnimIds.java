package com.mm.android.lc.ipDevice;

/**
 * Resource ids (animations) read by this part of the app, each the matching R value.
 */
public final class IpDeviceAnimIds {

    private IpDeviceAnimIds() {
    }

    public static final int calendar_enter = R.anim.calendar_enter;
    public static final int calendar_exit = R.anim.calendar_exit;
    public static final int enter = R.anim.enter;
    public static final int exit = R.anim.exit;
    public static final int pop_enter = R.anim.pop_enter;
    public static final int pop_exit = R.anim.pop_exit;
}
