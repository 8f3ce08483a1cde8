/*
 * Mutable holder of two long values, with no behavior.
 */
package com.mm.android.common.customview;

public class LongPair {
    public long first;
    public long second;
}
