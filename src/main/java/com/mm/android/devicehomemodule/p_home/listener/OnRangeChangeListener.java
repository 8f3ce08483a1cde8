/*
 * Single-method callback that reports a range by its from and to indexes.
 */
package com.mm.android.devicehomemodule.p_home.listener;

public interface OnRangeChangeListener {

    void onRangeChanged(int fromIndex, int toIndex);
}
