package com.mm.android.devicemodule.mvp.contract;

import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;
import java.util.Map;

/**
 * A week of schedule periods: the slices of each day, or the empty state.
 */
public interface PeriodListView extends com.mm.android.devicemodule.contract.TimeSliceView2 {
    void showTimeSlices(Map<InterfaceConstant.Period, List<TimeSlice>> timeSlices);

    void showNoPeriod();

    void closeView();
}
