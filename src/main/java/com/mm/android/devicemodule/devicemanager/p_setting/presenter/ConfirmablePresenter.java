/*
 * Delays opening a row's target screen until DeviceWakeController has handled the wake step for
 * the device named by deviceId, then runs the base launch only if the view is still active.
 * release frees that controller.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.app.Activity;
import android.view.View;

import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.p_setting.DeviceWakeController;

public abstract class ConfirmablePresenter<T extends BaseActionView> extends BasePresenter<T> {

    protected DeviceWakeController confirmDialog;

    protected String deviceId;

    public ConfirmablePresenter(T view, String deviceId) {
        super(view);
        this.deviceId = deviceId;
    }

    @Override
    public void launchTarget(final View view) {
        // The view's context is cast to Activity, so this row must sit in an Activity; each click
        // stores a new controller in the field.
        confirmDialog = new DeviceWakeController((Activity) viewRef.get().getContext2(), deviceId);
        confirmDialog.requestSleepWake(new DeviceWakeController.OnWakeDoneListener() {
            @Override
            public void onDone() {
                if (!viewRef.get().isActive()) {
                    return;
                }
                ConfirmablePresenter.super.launchTarget(view);
            }
        });
    }

    @Override
    public void release() {
        if (confirmDialog != null) {
            confirmDialog.release();
            confirmDialog = null;
        }
    }
}
