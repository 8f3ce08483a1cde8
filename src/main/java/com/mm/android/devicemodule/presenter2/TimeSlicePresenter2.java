/*
 * Edits a weekly schedule of time slices held as two lists, one whose slices carry the period
 * Monday and one whose slices carry Saturday, and tells the view to redraw the matching list after
 * each change. restoreState must run first, since it creates both lists from the saved
 * TIME_SLICES_LIST. Next, checkSliceLimit prepares a new slice or selectTimeSlice picks an
 * existing one, before saveTimeSlice validates and stores it. getAllTimeSlices expands the two
 * lists into one set of slices per period for the whole week.
 */
package com.mm.android.devicemodule.presenter2;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager.helper.AddressHelper;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant.Period;
import com.mm.android.devicemodule.contract.PeriodControlView;
import com.mm.android.devicemodule.contract.TimeSliceListView;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeSlicePresenter2<T extends TimeSliceListView> extends BasePresenter<T> implements PeriodControlView {

    protected TimeSlice selectedSlice;
    protected List<TimeSlice> weekdaySlices;
    protected List<TimeSlice> weekendSlices;

    /**
     * Set by every save and every removal and never cleared, so isModified() reports whether
     * anything changed since this presenter was built.
     */
    private boolean modified;
    private boolean selectedWeekday;
    /**
     * Chooses the list for a new slice: true adds to weekdaySlices and false to weekendSlices, the
     * same pairing checkSliceLimit uses for its limit.
     */
    private boolean editingWeekend;

    public TimeSlicePresenter2(T view) {
        super(view);
    }

    @Override
    public String checkSliceLimit(boolean currentWeekend) {
        if (currentWeekend) {
            // Each list holds at most six slices; a seventh add is refused before any state
            // changes.
            if (weekdaySlices.size() >= 6) {
                return "TIME_VALIDITY_MAX";
            }
        } else {
            if (weekendSlices.size() >= 6) {
                return "TIME_VALIDITY_MAX";
            }
        }
        // Clearing selectedSlice tells saveTimeSlice to add a new slice rather than edit one, and
        // the region is reset to 00:00 to 00:00.
        selectedSlice = null;
        editingWeekend = currentWeekend;
        view.get().setRegion(0, 0, 0, 0);
        return "TIME_VALIDITY_OK";
    }

    @Override
    public List<TimeSlice> getAllTimeSlices() {
        List<TimeSlice> slices = new ArrayList<>();

        for (Period p : Period.values()) {
            List<TimeSlice> periodSlices = new ArrayList<>();
            // 复制一份，因为后面需要给每个元素设置period
            if (p == Period.Saturday || p == Period.Sunday) {
                for (TimeSlice s : weekendSlices) {
                    periodSlices.add(s.clone());
                }
            } else {
                for (TimeSlice s : weekdaySlices) {
                    periodSlices.add(s.clone());
                }
            }

            // Saturday and Sunday each get copies of every weekend slice, and every other period
            // gets copies of every weekday slice, so two weekday slices appear twice per
            // non-weekend period.
            for (TimeSlice s : periodSlices) {
                s.setPeriod(p.name());
            }

            slices.addAll(periodSlices);
        }

        return slices;
    }

    @Override
    public void selectTimeSlice(boolean selectedWeekday, int position) {
        this.selectedWeekday = selectedWeekday;

        if (selectedWeekday) {
            // position must be a valid index of the chosen list.
            selectedSlice = weekdaySlices.get(position);
        } else {
            selectedSlice = weekendSlices.get(position);
        }

        Calendar startTime = AddressHelper.parseCalendar(selectedSlice.getBeginTime());
        Calendar endTime = AddressHelper.parseCalendar(selectedSlice.getEndTime());

        view.get().setRegion(
                startTime.get(Calendar.HOUR_OF_DAY),
                startTime.get(Calendar.MINUTE),
                endTime.get(Calendar.HOUR_OF_DAY),
                endTime.get(Calendar.MINUTE));
    }

    @Override
    public String saveTimeSlice(int startHour, int startMinute, int endHour, int endMinute) {

        int startMinuteTotal = startHour * 60 + startMinute;
        int endMinuteTotal = endHour * 60 + endMinute;

        // Times are compared as minutes from midnight, and the span must exceed ten minutes. 08:00
        // to 08:10 is 480 to 490, a span of 10, and is refused; 08:00 to 08:11 is accepted.
        if (endMinuteTotal <= startMinuteTotal) {
            return "TIME_VALIDITY_END_LESS_THAN_START";
        } else if ((endMinuteTotal - startMinuteTotal) <= 10) {
            return "TIME_VALIDITY_END_TOO_LITTLE";
        }

        modified = true;

        String beginTime = AddressHelper.formatBeginTime(startHour, startMinute);
        String endTime = AddressHelper.formatEndTime(endHour, endMinute);

        if (null == selectedSlice) {
            if (editingWeekend) {
                // New slices are stored with period Monday or Saturday, the two periods
                // restoreState sorts by, so they survive a save and restore.
                selectedSlice = new TimeSlice(Period.Monday.name(), beginTime, endTime);
                weekdaySlices.add(selectedSlice);
            } else {
                selectedSlice = new TimeSlice(Period.Saturday.name(), beginTime, endTime);
                weekendSlices.add(selectedSlice);
            }

            if (editingWeekend) {
                view.get().showStartTimeSlices(weekdaySlices);
            } else {
                view.get().showEndTimeSlices(weekendSlices);
            }
        } else {
            // An existing slice is changed in place, so the list that holds it is updated without
            // being rebuilt.
            selectedSlice.setBeginTime(beginTime);
            selectedSlice.setEndTime(endTime);

            if (selectedWeekday) {
                view.get().showStartTimeSlices(weekdaySlices);
            } else {
                view.get().showEndTimeSlices(weekendSlices);
            }
        }

        return "TIME_VALIDITY_OK";
    }

    @Override
    public boolean isModified() {
        return modified;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        List<TimeSlice> list = null;
        if (null != savedInstanceState) {
            list = (List<TimeSlice>) savedInstanceState.getSerializable("TIME_SLICES_LIST");
        }

        weekdaySlices = new ArrayList<>();
        weekendSlices = new ArrayList<>();

        if (list != null) {
            for (TimeSlice item : list) {
                // Only Monday and Saturday slices are kept. The copies for other days that
                // getAllTimeSlices produces are dropped, which folds an expanded week back into
                // the two lists.
                if (Period.Monday.name().equalsIgnoreCase(item.getPeriod())) {
                    weekdaySlices.add(item);
                }

                if (Period.Saturday.name().equalsIgnoreCase(item.getPeriod())) {
                    weekendSlices.add(item);
                }
            }
        }

        view.get().showStartTimeSlices(weekdaySlices);
        view.get().showEndTimeSlices(weekendSlices);
    }

    @Override
    public void removeTimeSlice(boolean selectedWeekday, int position) {

        modified = true;

        if (selectedWeekday) {
            weekdaySlices.remove(position);
            view.get().showStartTimeSlices(weekdaySlices);
        } else {
            weekendSlices.remove(position);
            view.get().showEndTimeSlices(weekendSlices);
        }
    }

    @Override
    public void destroy() {
        // do nothing
    }
}
