/*
 * Base presenter for time-slice screens: it normalizes a list of slices and shows them grouped by
 * period. applyTimeSlices expands every "everyday" slice into one copy per period, changes an end
 * time of T240000 to T235959, stores the result and sends the grouped map to the view.
 * onActivityResult replaces the stored list with the one returned by an editing screen, and
 * getTimeSlices returns the stored list.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.contract.TimeSlicePresenter;
import com.mm.android.devicemodule.contract.TimeSliceView2;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PeriodSettingPresenter<T extends TimeSliceView2> extends BasePresenter<T> implements TimeSlicePresenter {

    protected List<TimeSlice> timeSlices;
    /**
     * Read from the intent extras and false when absent; while false, applyTimeSlices also calls
     * showNoPeriod.
     */
    protected boolean disablePeriodSetting;


    public PeriodSettingPresenter(T view) {
        super(view);
    }


    /**
     * Every Period constant gets a key, even with no slices, so the view can read any period
     * without a null check. Period strings are matched case-sensitively against constant names,
     * and a slice that matches none is logged and dropped.
     */
    public Map<InterfaceConstant.Period, List<TimeSlice>> groupByPeriod(List<TimeSlice> slices) {
        Map<InterfaceConstant.Period, List<TimeSlice>> timeMap = new HashMap<>();
        for (int i = 0; i < InterfaceConstant.Period.values().length; i++) {
            timeMap.put(InterfaceConstant.Period.values()[i], new ArrayList<TimeSlice>());
        }
        if (null != slices && !slices.isEmpty()) {
            for (TimeSlice ts : slices) {
                try {
                    timeMap.get(InterfaceConstant.Period.valueOf(ts.getPeriod())).add(ts);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return timeMap;
    }

    public void applyTimeSlices(List<TimeSlice> slices) {
        if (slices != null) {
            if (!disablePeriodSetting) {
                view.get().showNoPeriod();
            }
            timeSlices = new ArrayList<>();
            for (TimeSlice ts : slices) {
                // The match ignores case. For example, one everyday slice from T080000 to T180000
                // becomes one slice per Period constant, all with those same times.
                if ("everyday".equalsIgnoreCase(ts.getPeriod())) {
                    // expand an "everyday" slice into one slice per period
                    for (InterfaceConstant.Period period : InterfaceConstant.Period.values()) {
                        timeSlices.add(new TimeSlice(period.name(), ts.getBeginTime(), ts.getEndTime()));
                    }
                } else {
                    // Only slices that are not everyday are clamped. The clamp edits the caller's
                    // slice object in place rather than a copy.
                    if ("T240000".equalsIgnoreCase(ts.getEndTime())) {
                        ts.setEndTime("T235959");
                    }
                    timeSlices.add(ts);
                }
            }
            view.get().showTimeSlices(groupByPeriod(timeSlices));
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        TimeSlicePresenter.super.dispatchIntentData(intent);
        if (null != intent && null != intent.getExtras()) {
            disablePeriodSetting = intent.getExtras().getBoolean("IS_DISABLE_PERIOD_SETTING", false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result (-1) for request 204 that carries data replaces the list; the new list
        // is not run through the everyday expansion.
        if (-1 == resultCode && 204 == requestCode && null != data) {
            timeSlices = (ArrayList<TimeSlice>) data.getSerializableExtra("TIME_SLICES_LIST");
            view.get().showTimeSlices(groupByPeriod(timeSlices));
        }
    }

    @Override
    public ArrayList<TimeSlice> getTimeSlices() {
        // Both writers in this class store an ArrayList or null, so the cast holds. The result is
        // null until one of them has run.
        return (ArrayList<TimeSlice>) timeSlices;
    }

}
