/*
 * Presenter contract for time-period settings: it takes a list of TimeSlice values and classifies
 * a list into a PeriodSettingMode.
 */
package com.mm.android.devicemodule.contract;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

public interface PeriodPresenter extends Presenter {

    /**
     *  设置时间段
     * @param timeSlices 时间段
     */
    void setTimeSlices(List<TimeSlice> timeSlices);

    /**
     *  获取PeriodMode
     * @param timeSlices 时间段
     */
    DeviceConstant.PeriodSettingMode getPeriodMode(List<TimeSlice> timeSlices);

    /**
     * Forwards the intent to handleIntent; override only when this screen's intent must be read
     * differently.
     */
    default void dispatchIntentData(Intent intent) {
        handleIntent(intent);
    }
}
