/*
 * Hands the edited slices to the inherited deviceModel for the inherited deviceId and channelId,
 * with a WeakHandler that reads the result. A what of 1 carrying Boolean.TRUE returns the same
 * slices to the view. A what of 1 with any other object shows a generic failure, and any other
 * what shows the message for the error code in arg1.
 */
package com.mm.android.devicemodule.mvp.presenter;

import android.os.Message;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.TimeSliceView;
import com.mm.android.devicemodule.presenter2.TimeSlicePresenter4;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.TimeSlice;

import app.resource.ErrorCodeHelper;

import java.util.List;

/**
 * Saves the edited local-storage (SD card) record plan of one channel. It differs from the defence
 * editor only in the plan it writes: the record time plan (saveTimeSlices) instead of the alarm
 * plan.
 */
public class LocalStoragePeriodSettingPresenter<T extends TimeSliceView> extends TimeSlicePresenter4<T> {

    public LocalStoragePeriodSettingPresenter(T view) {
        super(view);
    }

    @Override
    public void saveTimeSlices(final List<TimeSlice> timeSlices) {
        // A null list is rejected before any request is made.
        if (timeSlices == null) {
            view.get().showToastById(StringRes.operation_failed);
            return;
        }
        deviceModel.saveTimeSlices(deviceId, channelId, timeSlices, new WeakHandler<T>(view) {
            @Override
            public void onFinish() {
            }

            @Override
            protected void onHandle(Message msg) {
                T v = view.get();
                if (v == null || !v.isActive()) {
                    return;
                }
                if (msg.what == 1) {
                    // A what of 1 alone is not enough: a false or null object is still a failure.
                    if (Boolean.TRUE.equals(msg.obj)) {
                        v.returnResult(timeSlices);
                    } else {
                        v.showToastById(StringRes.operation_failed);
                    }
                } else {
                    // The error code in arg1 is turned into text using the view's context.
                    v.showToast(ErrorCodeHelper.getErrorMessage(msg.arg1, v.getContext2()));
                }
            }

            @Override
            protected void onPrepare() {
            }
        });
    }
}
