package com.mm.android.devicemodule.contract;

import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

/**
 * setPeriodTimeSlices pairs one InterfaceConstant.Period with its TimeSlice list; setPeriods
 * supplies the periods themselves.
 */
public interface PeriodTimeView extends RegionView {
    void setPeriods(List<InterfaceConstant.Period> periods);

    void setPeriodTimeSlices(InterfaceConstant.Period period, List<TimeSlice> timeSlices);
}
