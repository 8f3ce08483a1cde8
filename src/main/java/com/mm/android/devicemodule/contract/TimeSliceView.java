package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

/**
 * View contract that shows TimeSlice lists, closes, and returns the edited list as a result; the
 * load and show defaults do nothing.
 */
public interface TimeSliceView extends MvpView {
    default void onLoadFinished() {
    }

    default void showTimeSlices(List<TimeSlice> timeSlices) {
    }

    void closeView();

    void returnResult(List<TimeSlice> timeSlices);

    // The cruise-period presenter's names.
}
