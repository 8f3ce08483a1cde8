package com.mm.android.mobilecommon.widget.antistatic.spinnerwheel;

/**
 * Told when the current item of a wheel changes, as onChanged or onWheelChanged.
 */
public interface OnWheelChangedListener {
    default void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        onWheelChanged(wheel, oldValue, newValue);
    }

    default void onWheelChanged(AbstractWheel wheel, int oldValue, int newValue) {
    }
}
