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

    default String formatTimeSlice(int startHour, int startMinute, int endHour, int endMinute) {
        return null;
    }

    default boolean isTimeSliceValid() {
        return false;
    }

    default void loadTimeSlices(Bundle bundle) {
    }

    /**
     * Checks and keeps the range picked in the dialog: "TIME_VALIDITY_OK", or the reason it was
     * refused ("TIME_VALIDITY_END_LESS_THAN_START", "TIME_VALIDITY_END_TOO_LITTLE").
     */
    String checkTimeValidity(int startHour, int startMinute, int endHour, int endMinute);

    boolean isDataChanged();
}
