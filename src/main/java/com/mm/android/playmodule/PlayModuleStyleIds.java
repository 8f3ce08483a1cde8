/*
 * Resource ids as static constants: three numeric ids and two raw sound ids.
 */
package com.mm.android.playmodule;

public final class PlayModuleStyleIds {
    public static final int resId2131623945;
    public static final int resId2131623946;
    public static final int resId2131623950;

    static {
        // Set here, not inline, so these are not compile-time constants and readers fetch them at
        // run time.
        resId2131623945 = 2131623945;
        resId2131623946 = 2131623946;
        resId2131623950 = 2131623950;
    }

    // Named ids read by the code.
    public static final int ringtoneSound = R.raw.ringtone_sound;
    public static final int snapshot_sound = R.raw.snapshot_sound;
}
