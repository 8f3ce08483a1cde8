package com.mm.android.devicemodule.contract;

import android.os.Bundle;

/**
 * Presenter contract for a time-slice list edited by position and set up from Bundle arguments.
 * The period start, end and text defaults do nothing or return null.
 */
public interface PeriodIntView extends TimeSliceDataView {
    default void setPeriodStart(int start) {
    }

    default void setPeriodEnd(int end) {
    }

    default String getPeriodText() {
        return null;
    }

    String addTimeSlice();

    void editTimeSlice(int position);

    void deleteTimeSlice(int position);

    void initArguments(Bundle arguments);
}
