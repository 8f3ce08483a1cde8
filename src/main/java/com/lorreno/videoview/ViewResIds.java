/*
 * Holds three fixed integer resource ids as public constants.
 */
package com.lorreno.videoview;

public final class ViewResIds {
    public static final int firstResId = 2131099690;
    public static final int secondResId = 2131099704;
    public static final int thirdResId = 2131099706;
}
