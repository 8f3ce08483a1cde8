/*
 * Shows time slices for one device channel. handleIntent reads the device and channel ids from the
 * launching Intent's extras. reloadTimeSlices then passes both ids, together with the shared
 * listTask handler, to deviceModel.renameChannel. When the reply has what 1, msg.obj is handed as
 * a list to applyTimeSlices from the parent class; any other code shows a toast whose text is
 * looked up from msg.arg1. handleIntent has to run before reloadTimeSlices, because until then
 * both ids are null. destroy releases the model and cancels and clears the handler.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import app.resource.ErrorCodeHelper;
import com.mm.android.devicemodule.contract.TimeSlicePresenter;
import com.mm.android.devicemodule.contract.TimeSliceView2;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;

import java.util.List;

public class ChannelPresenter3<T extends TimeSliceView2> extends PeriodSettingPresenter<T> implements TimeSlicePresenter {
    protected String deviceId;
    protected String channelId;

    protected DeviceModel deviceModel;

    protected ErrorHandler listTask;

    public ChannelPresenter3(T view) {
        super(view);
        // The handler is built once here and reused by every reload. Each reply is dropped when
        // the view reports it is no longer active.
        listTask = new WeakHandler<T>(this.view) {
            @Override
            protected void onHandle(Message msg) {
                if(!((TimeSliceView2) ChannelPresenter3.this.view.get()).isActive())
                    return;

                if(msg.what == 1){
                    List timeSlices=(List)msg.obj;
                    ChannelPresenter3.this.applyTimeSlices(timeSlices);
                }else{
                    ((TimeSliceView2) ChannelPresenter3.this.view.get()).showToast(ErrorCodeHelper.getErrorMessage(msg.arg1, ((TimeSliceView2) ChannelPresenter3.this.view.get()).getContext2()));
                }
            }

            @Override
            protected void onPrepare() {
                ((TimeSliceView2) ChannelPresenter3.this.view.get()).reload();
            }

            @Override
            public void onFinish() {
                ((TimeSliceView2) ChannelPresenter3.this.view.get()).showErrorPage();
            }
        };
        // Runs last in the constructor, after listTask exists. A subclass can override createModel
        // to supply a different DeviceModel.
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
    public void reloadTimeSlices() {
        // The reply arrives on listTask, so its onHandle, onPrepare and onFinish drive the view
        // for this request.
        this.deviceModel.renameChannel(deviceId,channelId,listTask);
    }

    @Override
    public void destroy() {
        if(deviceModel !=null){
            deviceModel.release();
            deviceModel =null;
        }
        if(null != listTask){
            listTask.cancel();
            // removeCallbacksAndMessages(null) removes every queued message and callback from the
            // handler, so no reply still waiting in the queue reaches the view after destroy.
            listTask.removeCallbacksAndMessages(null);
            listTask =null;
        }
    }
}
