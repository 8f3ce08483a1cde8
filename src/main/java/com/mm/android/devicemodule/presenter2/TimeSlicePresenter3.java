/*
 * Loads the time slices of one channel: handleIntent stores the device and channel ids,
 * reloadTimeSlices asks the model for data through timeSliceCallback, and a successful reply, a
 * SparseArray of slice lists keyed by channel number, is cached and the list for this channel is
 * handed to applyTimeSlices. destroy releases the model and cancels the callback, nulling both, so
 * reloadTimeSlices cannot be used after it.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Message;
import android.util.SparseArray;

import com.mm.android.devicemodule.contract.ExtendedYView;
import com.mm.android.devicemodule.contract.TimeSlicePresenter;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.TimeSlice;

import app.resource.ErrorCodeHelper;

import java.util.List;

public class TimeSlicePresenter3<T extends ExtendedYView> extends PeriodSettingPresenter<T> implements TimeSlicePresenter {

    protected DeviceModel model;
    protected String deviceId;
    protected String channelId;
    protected SparseArray<List<TimeSlice>> timeSlices2;

    /**
     * This initializer runs after super(view), so the view reference set by the superclass is
     * already available.
     */
    protected ErrorHandler timeSliceCallback = new WeakHandler<T>(view) {
        @Override
        protected void onPrepare() {
            view.get().showLoading();
        }

        @Override
        protected void onHandle(Message msg) {
            if (view.get()==null || !view.get().isActive()) {
                return;
            }
            if (msg.what == 1) {
                timeSlices2 = (SparseArray<List<TimeSlice>>) msg.obj;
                if (timeSlices2 != null && timeSlices2.size() != 0) {
                    // channelId is parsed as the key, e.g. "3" selects the list stored under 3; a
                    // null or non-numeric id throws NumberFormatException here.
                    applyTimeSlices(timeSlices2.get(Integer.valueOf(channelId)));
                }
            } else {
                view.get().showToast(ErrorCodeHelper.getErrorMessage(msg.arg1, view.get().getContext2()));
            }
        }

        @Override
        public void onFinish() {
            view.get().showErrorPage();
        }

    };

    public TimeSlicePresenter3(T view) {
        super(view);
        initModel();
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialized.
     */
    protected void initModel() {
        model = new DeviceManagerImpl();
    }

    @Override
    public void reloadTimeSlices() {
        model.saveDeviceSettings(deviceId, channelId, timeSliceCallback);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if(intent!=null && intent.getExtras()!=null) {
            deviceId = intent.getExtras().getString("device_id");
            channelId = intent.getExtras().getString("channel_id");
        }
    }

    @Override
    public void destroy() {
        if(model!=null) {
            model.release();
            model=null;
        }

        if(timeSliceCallback!=null) {
            timeSliceCallback.cancel();
            // Cancelling alone is followed by dropping queued messages so a reply already posted
            // does not reach the view.
            timeSliceCallback.removeCallbacksAndMessages(null);
            timeSliceCallback=null;
        }
    }
}
