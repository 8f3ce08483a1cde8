package com.mm.android.devicemodule.contract;

/**
 * setPeriodEnabled and setPeriodChecked take an int index alongside the boolean flag.
 */
public interface PeriodControlView extends TimeSliceDataView {
    String getTimeText(boolean showMillis);

    void setPeriodEnabled(boolean enabled, int index);

    void setPeriodChecked(boolean checked, int index);
}
