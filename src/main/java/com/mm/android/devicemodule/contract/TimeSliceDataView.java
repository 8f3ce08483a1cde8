package com.mm.android.devicemodule.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

/**
 * Base for PeriodIntView, PeriodControlView and PeriodSelectView; loadTimeSlices takes its input
 * as a Bundle.
 */
public interface TimeSliceDataView extends Presenter {
    List<TimeSlice> getTimeSlices();

    String formatTimeSlice(int startHour, int startMinute, int endHour, int endMinute);

    boolean isTimeSliceValid();

    void loadTimeSlices(Bundle bundle);
}
