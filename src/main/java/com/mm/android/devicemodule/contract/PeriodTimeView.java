package com.mm.android.devicemodule.contract;

import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

/**
 * View contract, through RegionView, that shows the selected days and the time slices of one
 * InterfaceConstant.Period. The setPeriods and setPeriodTimeSlices defaults do nothing, so only
 * the abstract pair reaches an implementer.
 */
public interface PeriodTimeView extends RegionView {
    default void setPeriods(List<InterfaceConstant.Period> periods) {
    }

    default void setPeriodTimeSlices(InterfaceConstant.Period period, List<TimeSlice> timeSlices) {
    }

    void setSelectedDays(List<InterfaceConstant.Period> periods);

    void showPeriodTimeSlices(InterfaceConstant.Period period, List<TimeSlice> timeSlices);
}
