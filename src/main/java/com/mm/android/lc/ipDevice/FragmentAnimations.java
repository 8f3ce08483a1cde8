package com.mm.android.lc.ipDevice;

/**
 * Transition animations of the pages stacked over the play page.
 */
public class FragmentAnimations {
    public static final int enter_anim = IpDeviceAnimIds.enter;
    public static final int exit_anim = IpDeviceAnimIds.exit;
    public static final int pop_enter_anim = IpDeviceAnimIds.pop_enter;
    public static final int pop_exit_anim = IpDeviceAnimIds.pop_exit;
}
