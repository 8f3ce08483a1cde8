/*
 * Saves the time slices edited for one device channel and hands them back to the view when the
 * save succeeds. handleIntent reads the device and channel ids, which saveTimeSlices later passes
 * to the model, and the model's reply arrives on a WeakHandler. destroy releases the model, so no
 * save may follow it.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Message;

import app.resource.ErrorCodeHelper;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.contract.TimeSliceView;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

public class TimeSlicePresenter<T extends TimeSliceView> extends CruiseEditBasePresenter<T> {

    protected DeviceModel model;

    protected String deviceId;
    protected String channelId;

    public TimeSlicePresenter(T view) {
        super(view);
        this.initModel();
    }

    /**
     * Called from the constructor, before handleIntent; a subclass can override it to supply
     * another DeviceModel.
     */
    protected void initModel() {
        this.model = new DeviceManagerImpl();
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (null != intent && null != intent.getExtras()) {
            // Ids are overwritten only when extras exist; either may be null if its extra is
            // absent.
            deviceId = intent.getExtras().getString("device_id");
            channelId = intent.getExtras().getString("channel_id");
        }
    }

    @Override
    public void destroy() {
        if (null != this.model) {
            this.model.release();
            this.model = null;
        }
    }

    @Override
    public void saveTimeSlices(final List<TimeSlice> timeSlices) {
        // A null list is rejected locally with the failure toast, without calling the model.
        if(timeSlices == null) {
            this.view.get().showToastById(StringRes.operate_failed);
            return;
        }

        this.model.saveTimeSlices(this.deviceId, this.channelId, timeSlices, new WeakHandler<T>(this.view) {
            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            protected void onHandle(Message msg) {
                if (!view.get().isActive()) {
                    return;
                }

                // On success the same list that was passed in is returned to the view; a what
                // other than 1 turns the error code in arg1 into a message.
                if (msg.what == 1) {
                    boolean success = (boolean) msg.obj;
                    if (success) {
                        view.get().returnResult(timeSlices);

                    } else {
                        view.get().showToastById(StringRes.operate_failed);
                    }

                } else {
                    view.get().showToast(ErrorCodeHelper.getErrorMessage(msg.arg1, view.get().getContext2()));
                }
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        });
    }

}
