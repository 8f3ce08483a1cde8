package com.mm.android.devicemodule.contract;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;

/**
 * Has the same add, edit, delete and argument calls as PeriodIntView, plus choosing an
 * InterfaceConstant.Period. setPeriod does nothing by default, while selectPeriod is abstract.
 */
public interface PeriodSelectView extends TimeSliceDataView {
    default void setPeriodStart(int start) {
    }

    default void setPeriodEnd(int end) {
    }

    default void setPeriod(InterfaceConstant.Period period) {
    }

    default String getPeriodText() {
        return null;
    }

    String addTimeSlice();

    void editTimeSlice(int position);

    void deleteTimeSlice(int position);

    void initArguments(Bundle arguments);

    void selectPeriod(InterfaceConstant.Period period);
}
