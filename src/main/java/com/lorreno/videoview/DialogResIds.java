/*
 * Holds two fixed integer resource ids as public constants.
 */
package com.lorreno.videoview;

public final class DialogResIds {
    public static final int firstResId = 2131558418;
    public static final int secondResId = 2131558419;
}
