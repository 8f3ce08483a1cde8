package com.mm.android.devicemodule.contract;

import android.os.Bundle;
import com.mm.android.mobilecommon.entity.TimeSlice;
import java.util.List;

/**
 * Presenter contract for weekday and weekend time slices. It fills TimeSliceDataView's abstract
 * members by delegating to its own, so implementers write getAllTimeSlices, saveTimeSlice and
 * isModified once.
 */
public interface PeriodControlView extends TimeSliceDataView {
    default String getTimeText(boolean showMillis) {
        return null;
    }

    default void setPeriodEnabled(boolean enabled, int index) {
    }

    default void setPeriodChecked(boolean checked, int index) {
    }

    String checkSliceLimit(boolean currentWeekend);

    List<TimeSlice> getAllTimeSlices();

    void selectTimeSlice(boolean selectedWeekday, int position);

    String saveTimeSlice(int startHour, int startMinute, int endHour, int endMinute);

    boolean isModified();

    void restoreState(Bundle savedInstanceState);

    void removeTimeSlice(boolean selectedWeekday, int position);

    @Override
    default List<TimeSlice> getTimeSlices() {
        // Returns getAllTimeSlices, so both getters see the same list.
        return getAllTimeSlices();
    }

    @Override
    default String checkTimeValidity(int startHour, int startMinute, int endHour, int endMinute) {
        // Saving is the validity check: the picked range goes to saveTimeSlice, and the text it
        // returns is the result.
        return saveTimeSlice(startHour, startMinute, endHour, endMinute);
    }

    @Override
    default boolean isDataChanged() {
        return isModified();
    }
}
