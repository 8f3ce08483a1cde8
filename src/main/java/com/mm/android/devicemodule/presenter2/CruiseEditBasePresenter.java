package com.mm.android.devicemodule.presenter2;

import android.content.Intent;

import com.mm.android.devicemodule.contract.PeriodPresenter;
import com.mm.android.devicemodule.contract.TimeSliceView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the presenters behind the week schedule editor. Saving the edited slices goes through
 * saveTimeSlices, saveRules and saveCruises in turn until the subclass that stores them (on the
 * device, as guard rules, as cruise plans) takes over; without one the slices go back to the
 * page that opened the editor. The schedule's mode is read from the slices.
 */
public abstract class CruiseEditBasePresenter<T extends TimeSliceView> extends BasePresenter<T> implements PeriodPresenter {

    public CruiseEditBasePresenter(T view) {
        super(view);
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    public void dispatchIntentData(Intent intent) {
        handleIntent(intent);
    }

    @Override
    public void setTimeSlices(List<TimeSlice> timeSlices) {
        saveTimeSlices(timeSlices);
    }

    public void saveTimeSlices(List<TimeSlice> timeSlices) {
        saveRules(timeSlices);
    }

    public void saveRules(List<TimeSlice> timeSlices) {
        saveCruises(timeSlices);
    }

    public void saveCruises(List<TimeSlice> timeSlices) {
        if (view.get() != null) {
            view.get().returnResult(timeSlices);
        }
    }

    private static List<String> sliceKeys(List<TimeSlice> timeSlices, InterfaceConstant.Period period) {
        List<String> keys = new ArrayList<>();
        if (timeSlices != null) {
            for (TimeSlice slice : timeSlices) {
                if (slice != null && period.name().equalsIgnoreCase(slice.getPeriod())) {
                    keys.add(slice.getBeginTime() + "-" + slice.getEndTime());
                }
            }
        }
        java.util.Collections.sort(keys);
        return keys;
    }

    /**
     * Every day alike is "common"; Monday to Friday alike and the weekend alike is "work"; any
     * other schedule is "custom".
     */
    @Override
    public DeviceConstant.PeriodSettingMode getPeriodMode(List<TimeSlice> timeSlices) {
        InterfaceConstant.Period[] days = InterfaceConstant.Period.values();
        List<String> monday = sliceKeys(timeSlices, InterfaceConstant.Period.Monday);
        List<String> saturday = sliceKeys(timeSlices, InterfaceConstant.Period.Saturday);
        boolean weekdaysAlike = true;
        boolean weekendAlike = true;
        for (InterfaceConstant.Period day : days) {
            List<String> keys = sliceKeys(timeSlices, day);
            if (day == InterfaceConstant.Period.Saturday || day == InterfaceConstant.Period.Sunday) {
                weekendAlike &= keys.equals(saturday);
            } else {
                weekdaysAlike &= keys.equals(monday);
            }
        }
        if (weekdaysAlike && weekendAlike && monday.equals(saturday)) {
            return DeviceConstant.PeriodSettingMode.common;
        }
        if (weekdaysAlike && weekendAlike) {
            return DeviceConstant.PeriodSettingMode.work;
        }
        return DeviceConstant.PeriodSettingMode.custom;
    }
}
