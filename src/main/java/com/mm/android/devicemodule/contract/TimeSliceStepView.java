package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

/**
 * View contract, through RegionView, that shows a TimeSlice list; setTimeSlices does nothing by
 * default.
 */
public interface TimeSliceStepView extends RegionView {
    default void setTimeSlices(List<TimeSlice> timeSlices) {
    }

    void showTimeSlices(List<TimeSlice> timeSlices);
}
