/*
 * Edits the cruise time slices of one device channel. dispatchIntentData reads the device id, the
 * channel id and a serialized list of cruise configs from the intent. saveCruises writes the
 * edited slices into the first config and passes the whole list to the model. saveTask carries the
 * model's reply back to the view. The extras must arrive before a save, or the config list is
 * still null and the save only shows a save-failed toast.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.TimeSliceView;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;

import java.util.List;

import app.resource.ErrorCodeHelper;

public class CruiseEditPresenter<T extends TimeSliceView> extends CruiseEditBasePresenter<T> {

    protected String deviceId;
    protected String channelId;

    /**
     * Built by createModel from the constructor and set to null by destroy, so no save may run
     * after destroy.
     */
    protected DeviceModel model;

    protected List<CruiseConfig> cruiseConfigs;

    /**
     * Field initializers run after super(view), so view is already set when this handler is built.
     * The same handler is reused for every save until destroy cancels it.
     */
    protected ErrorHandler saveTask = new WeakHandler<T>(view) {

        @Override
        protected void onHandle(Message msg) {
            if (!view.get().isActive()) {
                return;
            }
            // A reply code of 1 with a non-null obj counts as saved, and the view is refreshed
            // from the first config, which now holds the edited slices.
            if (msg.what == 1) {
                if (msg.obj != null) {
                    view.get().showTimeSlices(cruiseConfigs.get(0).getCruises());
                } else {
                    view.get().showToastById(StringRes.save_failed);
                }
            } else {
                // Any other code carries an error code in arg1, which ErrorCodeHelper turns into a
                // message using the view's context.
                view.get().showToast(ErrorCodeHelper.getErrorMessage(msg.arg1, view.get().getContext2()));
            }
        }

        @Override
        protected void onPrepare() {
            view.get().reload();
        }

        @Override
        public void onFinish() {
            view.get().showErrorPage();
        }
    };

    public CruiseEditPresenter(T view) {
        super(view);
        createModel();
    }

    /**
     * Runs inside the constructor, so an overriding subclass sees its own field initializers not
     * yet applied and must not depend on them.
     */
    protected void createModel() {
        model = new DeviceManagerImpl();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (null != intent && null != intent.getExtras()) {
            deviceId = intent.getExtras().getString("device_id");
            channelId = intent.getExtras().getString("channel_id");
            cruiseConfigs = (List<CruiseConfig>) intent.getExtras().getSerializable("CRUISE_CONFIG_LIST");
        }
    }

    @Override
    public void destroy() {
        if (model != null) {
            model.release();
            model = null;
        }
        if (saveTask != null) {
            saveTask.cancel();
            saveTask.removeCallbacksAndMessages(null);
            saveTask = null;
        }
    }

    @Override
    public void saveCruises(List<TimeSlice> timeSlices) {
        if (cruiseConfigs == null) {
            view.get().showToastById(StringRes.save_failed);
            return;
        }
        // Only the first config is edited, and the list must hold at least one. Clearing and then
        // adding replaces its slices in place, so the config keeps the same list object.
        cruiseConfigs.get(0).getCruises().clear();
        cruiseConfigs.get(0).getCruises().addAll(timeSlices);
        // The whole config list is sent, including any configs after the first, unchanged.
        model.saveCruiseConfig(deviceId, channelId, cruiseConfigs, saveTask);
    }
}
