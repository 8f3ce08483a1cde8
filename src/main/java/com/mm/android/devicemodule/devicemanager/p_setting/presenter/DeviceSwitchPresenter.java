/*
 * Drives a toggle row that switches a device setting on or off. The constructor creates the model
 * and enables the row only for devices without shared channels. refresh reads the current value
 * into the checked state. onActionClick sends the opposite value and updates the state only when
 * the device confirms. Each kind of request has its own WeakHandler field, so a toggle does not
 * cancel a running query, while a new request of the same kind cancels the older one. release
 * cancels both handlers and frees the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;
import android.view.View;

import app.device.util2.DeviceHelper;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.DeviceSettingView;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceSwitchPresenter<T extends DeviceSettingView, F extends DeviceModel> extends BasePresenter<T> {

    protected DHDevice device;
    protected F model;

    /**
     * Handler for the pending toggle request started by onActionClick.
     */
    protected ErrorHandler toggleTask;
    /**
     * Handler for the pending query started by refresh.
     */
    protected ErrorHandler queryTask;

    public DeviceSwitchPresenter(T deviceSetting, DHDevice dhDevice) {
        super(deviceSetting);

        this.device = dhDevice;
        // A null device leaves model unset. onActionClick and refresh both check for this before
        // using the model.
        if (device == null) return;

        // 是否为本地设备
        boolean isLocal = !DeviceHelper.hasSharedChannel(device);

        // Rows for devices with any shared channel are disabled.
        state.setEnabled(isLocal);

        // 初始化Model
        model = (F) new DeviceManagerImpl();

        // 标题
        state.setTitle(viewRef.get().getContext2().getString(StringRes.deviceSwitchTitle));
    }

    @Override
    public void onActionClick(View view) {
        if (device == null) return;

        if (toggleTask != null) {
            toggleTask.cancel();
            toggleTask = null;
        }
        // Captured before the request, so the handler applies the value that was actually sent
        // even if the state changes in between.
        final boolean target = !state.isChecked();
        toggleTask = new WeakHandler<T>(viewRef) {
            @Override
            protected void onHandle(Message msg) {
                if (!viewRef.get().isActive()) return;

                if (msg.what == 1) {
                    // On what 1, obj is a Boolean that reports whether the device accepted the
                    // change.
                    Boolean success = (Boolean) msg.obj;
                    // Set the local state to the sent value only on success. A failed request
                    // leaves the switch where it was.
                    if (success) {
                        state.setChecked(target);
                        viewRef.get().setSettingD(state.isChecked());
                    } else {
                        viewRef.get().showToastById(StringRes.settingFailed);
                    }
                } else {
                    // Any other what is a request failure, and it gets the same toast as a
                    // rejected change.
                    viewRef.get().showToastById(StringRes.settingFailed);
                }
            }

            @Override
            protected void onPrepare() {
                startLoading();
            }

            @Override
            public void onFinish() {
                stopLoading();
            }
        };
        // Request the opposite of the current state. Example: unchecked sends true, and a success
        // then sets the state to checked.
        model.setDeviceSwitch(device.getDeviceId(), target, toggleTask);
    }

    @Override
    public void refresh() {
        // The constructor stops early for a null device and leaves model unset.
        if (device == null) return;

        if (queryTask != null) {
            queryTask.cancel();
            queryTask = null;
        }
        queryTask = new WeakHandler<T>(viewRef) {
            @Override
            protected void onHandle(Message msg) {
                if (!viewRef.get().isActive()) return;

                if (msg.what == 1) {
                    // On success, obj holds the current on/off value read back for the device.
                    boolean opened = (boolean) msg.obj;
                    state.setChecked(opened);
                } else {
                    // A failed query shows the load-failed text and disables the row.
                    state.setValue(viewRef.get().getContext2().getString(StringRes.loadFailed));
                    state.setEnabled(false);
                }

            }

            @Override
            protected void onPrepare() {
                startLoading();
            }

            @Override
            public void onFinish() {
                stopLoading();
            }
        };
        // The query goes through model.clearDeviceAlarms with the device ID, and the handler above
        // reads its result as the switch state.
        model.clearDeviceAlarms(device.getDeviceId(), queryTask);
    }

    @Override
    public void release() {
        if (toggleTask != null) {
            toggleTask.cancel();
            // removeCallbacksAndMessages drops results that are already queued, so nothing is
            // applied to the state after release.
            toggleTask.removeCallbacksAndMessages(null);
            toggleTask = null;
        }

        if (queryTask != null) {
            queryTask.cancel();
            queryTask.removeCallbacksAndMessages(null);
            queryTask = null;
        }

        if (model != null) {
            model.release();
            model = null;
        }
    }
}
