package com.mm.android.devicemodule.contract;

/**
 * Adds int start and end setters to TimeSliceDataView; getPeriodText returns the period as text.
 */
public interface PeriodIntView extends TimeSliceDataView {
    void setPeriodStart(int start);

    void setPeriodEnd(int end);

    String getPeriodText();
}
