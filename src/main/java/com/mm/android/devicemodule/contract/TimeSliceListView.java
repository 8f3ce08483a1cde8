package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

/**
 * Extends RegionView with two list methods; pick between showTimeSlices and addTimeSlices
 * deliberately.
 */
public interface TimeSliceListView extends RegionView {
    void showTimeSlices(List<TimeSlice> timeSlices);

    void addTimeSlices(List<TimeSlice> timeSlices);
}
