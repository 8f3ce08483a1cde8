package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

/**
 * Extends RegionView with two list methods; pick between showTimeSlices and addTimeSlices
 * deliberately.
 */
public interface TimeSliceListView extends RegionView {
    default void showTimeSlices(List<TimeSlice> timeSlices) {
    }

    default void addTimeSlices(List<TimeSlice> timeSlices) {
    }

    void showStartTimeSlices(List<TimeSlice> mArrayList);

    void showEndTimeSlices(List<TimeSlice> mArrayList);

    // The period-detail presenter's names: weekdays are the start list, weekend days the end list.
}
