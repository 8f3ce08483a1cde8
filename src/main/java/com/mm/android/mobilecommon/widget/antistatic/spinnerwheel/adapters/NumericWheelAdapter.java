/*
 * Lists the integers minValue through maxValue as wheel items. Each is written with the given
 * String.format pattern, or as a plain decimal when the format is null.
 */
package com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters;

import android.content.Context;

/**
 * Wheel items min..max, written with a format such as "%02d".
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends count: 0..59 gives 60 items.
        return maxValue - minValue + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // Example: with minValue 0 and format "%02d", index 5 is the value 5, written "05".
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
