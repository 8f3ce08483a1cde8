/*
 * Edits one list of slices that stands for every day, seeded from the Monday entries of the
 * schedule in the arguments and expanded back into one copy per day in getTimeSlices. Adding or
 * editing takes two steps: addTimeSlice or editTimeSlice sets editingPosition and gives the picker
 * a region, then checkTimeValidity validates the picked times and either updates that slice or
 * appends a new one. Each change sets changed and redraws the list. The view is read with
 * view.get() without a null check, so these methods expect the view to be alive.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.contract.PeriodIntView;
import com.mm.android.devicemodule.contract.TimeSliceStepView;
import com.mm.android.devicemodule.devicemanager.helper.AddressHelper;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The "every day alike" schedule: one list of slices (at most six, each longer than ten
 * minutes) applied to all days of the week.
 */
public class CommonPeriodPresenterImpl<T extends TimeSliceStepView> extends BasePresenter<T> implements PeriodIntView {

    /**
     * Checked only in addTimeSlice, before a new slice is started.
     */
    static final int MAX_SLICES = 6;

    private final List<TimeSlice> slices = new ArrayList<>();
    /**
     * -1 means the next valid checkTimeValidity appends a slice; a valid index means it overwrites
     * that slice.
     */
    private int editingPosition = -1;
    private boolean changed;

    public CommonPeriodPresenterImpl(T view) {
        super(view);
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    /**
     * Takes Monday's slices of the schedule in "TIME_SLICES_LIST" as the common ones.
     */
    @Override
    public void initArguments(Bundle arguments) {
        slices.clear();
        if (arguments != null) {
            // Slices for other days and null entries are ignored.
            List<TimeSlice> all = (List<TimeSlice>) arguments.getSerializable("TIME_SLICES_LIST");
            if (all != null) {
                for (TimeSlice slice : all) {
                    if (slice != null && InterfaceConstant.Period.Monday.name().equalsIgnoreCase(slice.getPeriod())) {
                        // Cloned so that edits here do not change the caller's schedule objects.
                        slices.add(slice.clone());
                    }
                }
            }
        }
        view.get().showTimeSlices(slices);
    }

    @Override
    public String addTimeSlice() {
        if (slices.size() >= MAX_SLICES) {
            return "TIME_VALIDITY_MAX";
        }
        // Clears any earlier edit position so the valid times that follow are appended; the picker
        // starts at 00:00 to 00:00.
        editingPosition = -1;
        view.get().setRegion(0, 0, 0, 0);
        return "TIME_VALIDITY_OK";
    }

    @Override
    public void editTimeSlice(int position) {
        if (position < 0 || position >= slices.size()) {
            return;
        }
        editingPosition = position;
        // Only the hour and minute of the parsed begin and end times are passed to the picker.
        Calendar begin = AddressHelper.parseCalendar(slices.get(position).getBeginTime());
        Calendar end = AddressHelper.parseCalendar(slices.get(position).getEndTime());
        view.get().setRegion(begin.get(Calendar.HOUR_OF_DAY), begin.get(Calendar.MINUTE),
                end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE));
    }

    @Override
    public void deleteTimeSlice(int position) {
        if (position >= 0 && position < slices.size()) {
            slices.remove(position);
            changed = true;
            view.get().showTimeSlices(slices);
        }
    }

    @Override
    public String checkTimeValidity(int startHour, int startMinute, int endHour, int endMinute) {
        String result = validate(startHour, startMinute, endHour, endMinute);
        if (!"TIME_VALIDITY_OK".equals(result)) {
            return result;
        }
        String begin = AddressHelper.formatBeginTime(startHour, startMinute);
        String end = AddressHelper.formatEndTime(endHour, endMinute);
        // A position that no longer fits the list, for example after a delete, falls back to
        // appending.
        if (editingPosition >= 0 && editingPosition < slices.size()) {
            slices.get(editingPosition).setBeginTime(begin);
            slices.get(editingPosition).setEndTime(end);
        } else {
            slices.add(new TimeSlice(InterfaceConstant.Period.Monday.name(), begin, end));
        }
        editingPosition = -1;
        changed = true;
        view.get().showTimeSlices(slices);
        return result;
    }

    static String validate(int startHour, int startMinute, int endHour, int endMinute) {
        // Times are compared as minutes from midnight: 08:00 to 08:10 gives 480 and 490, a
        // difference of 10, so TIME_VALIDITY_END_TOO_LITTLE; 08:00 to 08:11 passes; 09:00 to
        // 08:00, or equal times, give TIME_VALIDITY_END_LESS_THAN_START.
        int start = startHour * 60 + startMinute;
        int end = endHour * 60 + endMinute;
        if (end <= start) {
            return "TIME_VALIDITY_END_LESS_THAN_START";
        }
        if (end - start <= 10) {
            return "TIME_VALIDITY_END_TOO_LITTLE";
        }
        return "TIME_VALIDITY_OK";
    }

    /**
     * The common slices copied to every day.
     */
    @Override
    public List<TimeSlice> getTimeSlices() {
        // For example, two common slices give two copies for each Period value, each copy carrying
        // that day's name; the output runs day by day.
        List<TimeSlice> all = new ArrayList<>();
        for (InterfaceConstant.Period period : InterfaceConstant.Period.values()) {
            for (TimeSlice slice : slices) {
                TimeSlice copy = slice.clone();
                copy.setPeriod(period.name());
                all.add(copy);
            }
        }
        return all;
    }

    @Override
    public boolean isDataChanged() {
        // initArguments does not reset it, so it reports any change made since construction.
        return changed;
    }
}
