/*
 * Saves a list of time slices for one device channel. handleIntent lets the parent class handle
 * the Intent first, then reads the device and channel ids from its extras. saveTimeSlices sends
 * the ids and the list to deviceModel.saveTimeSliceConfig with a new handler. A true result
 * returns the saved list to the view, false shows operation_failed, and any other reply code shows
 * a message looked up from msg.arg1. destroy only releases the model, because the handler is not
 * kept in a field.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.TimeSliceView;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import app.resource.ErrorCodeHelper;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

public class TimeSlicePresenter4<T extends TimeSliceView> extends CruiseEditBasePresenter<T> {
    protected String deviceId;
    protected String channelId;
    protected DeviceModel deviceModel;

    public TimeSlicePresenter4(T view) {
        super(view);
        // A subclass can override createModel to use another DeviceModel.
        createModel();
    }

    protected void createModel(){
        deviceModel =  new DeviceManagerImpl();
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                deviceId = bundle.getString("device_id");
                channelId = bundle.getString("channel_id");
            }
        }
    }

    @Override
    public void destroy() {
        if(deviceModel !=null){
            deviceModel.release();
            deviceModel =null;
        }
    }

    @Override
    public void saveTimeSlices(final List<TimeSlice> timeSlices) {
        // A null list is refused with a toast before any model call is made.
        if(timeSlices == null){
            view.get().showToastById(StringRes.operation_failed);
            return;
        }
        // The anonymous handler captures timeSlices, so the list passed to returnResult is exactly
        // the one that was sent.
        deviceModel.saveTimeSliceConfig(deviceId, channelId, timeSlices, new WeakHandler<T>(view) {
            @Override
            public void onFinish() {
                ((TimeSliceView) view.get()).showErrorPage();
            }

            @Override
            protected void onHandle(Message msg) {
                // Replies that arrive after the view stops being active are dropped.
                if(!((TimeSliceView)view.get()).isActive())
                    return;
                if (msg.what == 1) {
                    boolean bResult = (boolean) msg.obj;
                    if(bResult)
                        ((TimeSliceView) view.get()).returnResult(timeSlices);
                    else
                        ((TimeSliceView) view.get()).showToastById(StringRes.operation_failed);
                } else {
                    ((TimeSliceView) view.get()).showToast(ErrorCodeHelper.getErrorMessage(msg.arg1, ((TimeSliceView) view.get()).getContext2()));
                }
            }

            @Override
            protected void onPrepare() {
                ((TimeSliceView) view.get()).reload();
            }
        });
    }
}
