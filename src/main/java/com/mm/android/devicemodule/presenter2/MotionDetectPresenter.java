/*
 * Presenter for the motion detection sensitivity screen. dispatchIntentData stores the device and
 * channel ids, a preset level and whether the device has mobile detection. refreshSensitivity
 * shows the preset level when it is from 1 to 6; otherwise it fetches the detection region and
 * derives a level from it. saveSensitivity sends the chosen level through one of two model calls,
 * picked by the same ability flag. The load and save handlers are kept in fields so destroy can
 * cancel them after releasing the model.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.contract.OneActionView;
import com.mm.android.devicemodule.contract.OptionsView;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;

import app.resource.ErrorCodeHelper;

public class MotionDetectPresenter<T extends OptionsView, F extends DeviceModel> extends BasePresenter<T> implements OneActionView {
    /**
     * Handler of the latest region load, kept so destroy can cancel it.
     */
    ErrorHandler loadTask;
    protected String channelId;
    protected String deviceId;
    protected F model = (F) new DeviceManagerImpl();
    /**
     * Stays -1 when the intent carries no level, which forces a load from the device.
     */
    protected int sensitivityLevel;
    ErrorHandler switchTask;
    protected boolean hasMobileDetectAbility;

    public MotionDetectPresenter(T t0) {
        super(t0);
    }

    private void loadMotionRegion(String strDeviceId, String strChannelId) {
        WeakHandler workerTask = new WeakHandler(this.view) {
            @Override
            protected void onHandle(Message msg) {
                // A successful reply whose info is null changes nothing on the view. An error
                // turns option A off and shows the message for the code in arg1.
                if (msg.what == 1) {
                    MotionRegionInfo info = (MotionRegionInfo) msg.obj;
                    if (info != null) {
                        ((OptionsView) MotionDetectPresenter.this.view.get()).setOptionA(true);
                        int stall = info.getStall();
                        // Without mobile detection the level is derived from sensitivity and threshold
                        if (!MotionDetectPresenter.this.hasMobileDetectAbility) {
                            stall = MotionDetectPresenter.this.computeSensitivityLevel(info.getSensitive(), info.getThreshold());
                        }
                        ((OptionsView) MotionDetectPresenter.this.view.get()).setInitialLevel(stall);
                        ((OptionsView) MotionDetectPresenter.this.view.get()).selectLevel(stall);
                    }
                } else {
                    ((OptionsView) MotionDetectPresenter.this.view.get()).setOptionA(false);
                    ((OptionsView) MotionDetectPresenter.this.view.get()).showToast(ErrorCodeHelper.getErrorMessage(msg.arg1,
                            ((OptionsView) MotionDetectPresenter.this.view.get()).getContext2()));
                }
            }

            @Override
            protected void onPrepare() {
                ((OptionsView) MotionDetectPresenter.this.view.get()).reload();
            }

            @Override
            public void onFinish() {
                ((OptionsView) MotionDetectPresenter.this.view.get()).showErrorPage();
            }
        };
        // Stored before the request starts, so destroy can reach it even while the request is
        // still pending.
        this.loadTask = workerTask;
        this.model.deleteCruise(strDeviceId, strChannelId, workerTask);
    }

    @Override
    public void refreshSensitivity() {
        // Tells the view whether six levels apply, following the ability flag.
        this.view.get().setSixLevelsSupported(this.hasMobileDetectAbility);
        // Example: a level of 0 or the default -1 fails the range check and loads from the device,
        // while a level of 4 is shown directly.
        if (this.sensitivityLevel < 1 || this.sensitivityLevel > 6) {
            loadMotionRegion(this.deviceId, this.channelId);
            return;
        }
        this.view.get().setInitialLevel(this.sensitivityLevel);
        this.view.get().setOptionA(true);
        this.view.get().selectLevel(this.sensitivityLevel);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.handleIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            this.deviceId = intent.getStringExtra("device_id");
            this.channelId = intent.getStringExtra("channel_id");
            // The fields keep their earlier values when the intent or its extras are missing.
            this.sensitivityLevel = intent.getIntExtra("DETECTION_SENSITIVITY_LEVEL", -1);
            this.hasMobileDetectAbility = intent.getBooleanExtra("HAS_MOBILE_DETECT_ABILITY", false);
        }
    }

    @Override
    public void saveSensitivity(final int sensitivity) {
        WeakHandler saveTask = new WeakHandler(this.view) {
            @Override
            protected void onHandle(Message msg) {
                if (msg.what == 1) {
                    // msg.obj is a Boolean, and only true reports the saved level back to the
                    // view.
                    if ((Boolean) msg.obj) {
                        ((OptionsView) MotionDetectPresenter.this.view.get()).showToast(((OptionsView) MotionDetectPresenter.this.view.get())
                                .getContext2().getString(StringRes.sensitivity_save_success));
                        ((OptionsView) MotionDetectPresenter.this.view.get()).onSensitivitySaved(sensitivity);
                    } else {
                        ((OptionsView) MotionDetectPresenter.this.view.get()).showToast(((OptionsView) MotionDetectPresenter.this.view.get())
                                .getContext2().getString(StringRes.sensitivity_save_failed));
                    }
                } else {
                    ((OptionsView) MotionDetectPresenter.this.view.get()).showToast(ErrorCodeHelper.getErrorMessage(msg.arg1,
                            ((OptionsView) MotionDetectPresenter.this.view.get()).getContext2()));
                }
            }

            @Override
            protected void onPrepare() {
                ((OptionsView) MotionDetectPresenter.this.view.get()).reload();
            }

            @Override
            public void onFinish() {
                ((OptionsView) MotionDetectPresenter.this.view.get()).showErrorPage();
            }
        };
        this.switchTask = saveTask;
        // With mobile detection the level goes through setDeviceRecordLimit; without it, through
        // setChannelStream.
        if (this.hasMobileDetectAbility) {
            this.model.setDeviceRecordLimit(this.deviceId, this.channelId, sensitivity, saveTask);
        } else {
            this.model.setChannelStream(this.deviceId, this.channelId, sensitivity, saveTask);
        }
    }

    @Override
    public void destroy() {
        // The model is set to null here, so no request method may run after destroy.
        if (this.model != null) {
            this.model.release();
            this.model = null;
        }
        if (this.loadTask != null) {
            this.loadTask.cancel();
            this.loadTask = null;
        }
        if (this.switchTask != null) {
            this.switchTask.cancel();
            this.switchTask = null;
        }
    }

    // Maps the device's sensitivity and threshold values to a level from 1 to 5
    private int computeSensitivityLevel(int sensitive, int threshold) {
        // Checked from the highest level down, and the first match wins. Example: sensitivity 75
        // with threshold 2 fails the first test (75 < 80) and passes the second, giving 4.
        // Sensitivity 90 with threshold 5 fails the first two tests on threshold and gives 3.
        if (sensitive >= 80 && threshold <= 1) {
            return 5;
        }
        if (sensitive >= 70 && threshold <= 3) {
            return 4;
        }
        if (sensitive >= 60 && threshold <= 8) {
            return 3;
        }
        if (sensitive >= 40 && threshold <= 8) {
            return 2;
        }
        // Reached when sensitivity is below 40 or the threshold is above 8.
        return 1;
    }
}
