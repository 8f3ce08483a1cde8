package com.mm.android.devicemodule.contract;

/**
 * Extends TimeSliceView2 with an alarm-enable hook that does nothing by default and an abstract
 * switch-state display.
 */
public interface AlarmView extends TimeSliceView2 {
    default void setAlarmEnabled(boolean enabled) {
    }

    void showSwitchState(boolean isSwitchChecked);
}
