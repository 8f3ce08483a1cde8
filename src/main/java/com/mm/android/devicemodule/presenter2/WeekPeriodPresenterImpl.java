/*
 * Edits a weekly schedule held as one list of time slices per day. initArguments splits the
 * incoming flat list by each slice's period name, and selectPeriod switches the day shown.
 * addTimeSlice or editTimeSlice prepare the time picker, then checkTimeValidity validates the
 * picked range and saves it into the selected day. editingPosition links those calls: -1 means the
 * next save appends, otherwise it overwrites that slice. getTimeSlices flattens the days back in
 * Period order, and isDataChanged reports whether anything was saved or deleted.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.contract.PeriodSelectView;
import com.mm.android.devicemodule.contract.PeriodTimeView;
import com.mm.android.devicemodule.devicemanager.helper.AddressHelper;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The "custom" schedule: each day of the week has its own slices (at most six, each longer than
 * ten minutes); the page edits one selected day at a time.
 */
public class WeekPeriodPresenterImpl<T extends PeriodTimeView> extends BasePresenter<T> implements PeriodSelectView {

    /**
     * Holds a list for every Period from construction on, so slices.get never returns null.
     */
    private final Map<InterfaceConstant.Period, List<TimeSlice>> slices = new EnumMap<>(InterfaceConstant.Period.class);
    private InterfaceConstant.Period selected = InterfaceConstant.Period.Monday;
    /**
     * Index, in the selected day's list, of the slice being edited, or -1 when the next save adds
     * a new slice.
     */
    private int editingPosition = -1;
    private boolean changed;

    public WeekPeriodPresenterImpl(T view) {
        super(view);
        for (InterfaceConstant.Period period : InterfaceConstant.Period.values()) {
            slices.put(period, new ArrayList<TimeSlice>());
        }
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    /**
     * Reads the schedule in "TIME_SLICES_LIST", by day, and the day to edit first ("PERIOD_POS",
     * its index in Period, as the period list's rows are).
     */
    @Override
    public void initArguments(Bundle arguments) {
        // Cleared first so that calling this again replaces, rather than adds to, what was loaded
        // before.
        for (List<TimeSlice> list : slices.values()) {
            list.clear();
        }
        if (arguments != null) {
            // A missing "PERIOD_POS" reads as 0, the first Period; without arguments the current
            // day stays selected.
            selected = InterfaceConstant.Period.values()[arguments.getInt("PERIOD_POS")];
            List<TimeSlice> all = (List<TimeSlice>) arguments.getSerializable("TIME_SLICES_LIST");
            if (all != null) {
                for (TimeSlice slice : all) {
                    for (InterfaceConstant.Period period : InterfaceConstant.Period.values()) {
                        // Matched case-insensitively on the day's name; slices whose period names
                        // no day are dropped, and each kept slice is stored as its clone.
                        if (slice != null && period.name().equalsIgnoreCase(slice.getPeriod())) {
                            slices.get(period).add(slice.clone());
                        }
                    }
                }
            }
        }
        selectPeriod(selected);
    }

    @Override
    public void selectPeriod(InterfaceConstant.Period period) {
        if (period == null) {
            return;
        }
        selected = period;
        // An edit started on another day is forgotten, so a save cannot overwrite a slice of this
        // day by index.
        editingPosition = -1;
        // Days with at least one slice, in Period order, for the view to mark.
        List<InterfaceConstant.Period> days = new ArrayList<>();
        for (InterfaceConstant.Period day : InterfaceConstant.Period.values()) {
            if (!slices.get(day).isEmpty()) {
                days.add(day);
            }
        }
        view.get().setSelectedDays(days);
        view.get().showPeriodTimeSlices(period, slices.get(period));
    }

    @Override
    public String addTimeSlice() {
        // The cap is checked here, before the picker opens, not when the range is saved.
        if (slices.get(selected).size() >= CommonPeriodPresenterImpl.MAX_SLICES) {
            return "TIME_VALIDITY_MAX";
        }
        editingPosition = -1;
        // Resets the picker to 00:00–00:00; with editingPosition cleared, the next save appends.
        view.get().setRegion(0, 0, 0, 0);
        return "TIME_VALIDITY_OK";
    }

    @Override
    public void editTimeSlice(int position) {
        List<TimeSlice> day = slices.get(selected);
        if (position < 0 || position >= day.size()) {
            return;
        }
        editingPosition = position;
        // Loads the slice's stored begin and end into the picker as hours and minutes;
        // out-of-range positions leave the current edit as it is.
        Calendar begin = AddressHelper.parseCalendar(day.get(position).getBeginTime());
        Calendar end = AddressHelper.parseCalendar(day.get(position).getEndTime());
        view.get().setRegion(begin.get(Calendar.HOUR_OF_DAY), begin.get(Calendar.MINUTE),
                end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE));
    }

    @Override
    public void deleteTimeSlice(int position) {
        List<TimeSlice> day = slices.get(selected);
        // Invalid positions change nothing, including the changed flag.
        if (position >= 0 && position < day.size()) {
            day.remove(position);
            changed = true;
            view.get().showPeriodTimeSlices(selected, day);
        }
    }

    @Override
    public String checkTimeValidity(int startHour, int startMinute, int endHour, int endMinute) {
        String result = CommonPeriodPresenterImpl.validate(startHour, startMinute, endHour, endMinute);
        // Any rejection from the shared check is returned as is, and nothing is saved.
        if (!"TIME_VALIDITY_OK".equals(result)) {
            return result;
        }
        List<TimeSlice> day = slices.get(selected);
        String begin = AddressHelper.formatBeginTime(startHour, startMinute);
        String end = AddressHelper.formatEndTime(endHour, endMinute);
        if (editingPosition >= 0 && editingPosition < day.size()) {
            day.get(editingPosition).setBeginTime(begin);
            day.get(editingPosition).setEndTime(end);
        } else {
            // A new slice is tagged with the day's name, which is what initArguments matches on
            // when the list comes back.
            day.add(new TimeSlice(selected.name(), begin, end));
        }
        editingPosition = -1;
        changed = true;
        view.get().showPeriodTimeSlices(selected, day);
        return result;
    }

    @Override
    public List<TimeSlice> getTimeSlices() {
        // Days follow Period's declaration order, and each day keeps its slices in their own
        // order.
        List<TimeSlice> all = new ArrayList<>();
        for (InterfaceConstant.Period period : InterfaceConstant.Period.values()) {
            all.addAll(slices.get(period));
        }
        return all;
    }

    @Override
    public boolean isDataChanged() {
        // Becomes true on the first save or delete and stays true for the rest of this presenter's
        // life.
        return changed;
    }
}
