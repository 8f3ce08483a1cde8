package com.mm.android.devicemodule.contract;

import com.mm.android.devicemodule.contract.TimeSlicePresenter;

import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;
import java.util.Map;

/**
 * View contract that shows loading, time slices grouped by InterfaceConstant.Period, or a
 * no-period state.
 */
public interface TimeSliceView2 extends MvpView {
    default void showLoading() {
    }

    /**
     * 展示时间段布防列表
     * @param timeSlices 布防时间段
     */
    void showTimeSlices(Map<InterfaceConstant.Period, List<TimeSlice>> timeSlices);

    void showNoPeriod();

    /** The list screens create their presenter as createPresenter; this name returns none. */
    default TimeSlicePresenter createListPresenter() {
        return null;
    }
}
