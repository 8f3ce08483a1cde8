/*
 * Presents a device-level sound-and-light switch. The constructor creates the model for any
 * non-null device and marks the item available only when the device has the alarm sound
 * capability. refresh reads the current switch through the model, and onActionClick writes the
 * opposite value. Both paths cancel and replace their own handler field before each call. release
 * cancels both handlers and then releases the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceSoundLightPresenter<T extends BaseActionView> extends BasePresenter<T> {
    protected DHDevice device;
    protected DeviceModel model;
    protected ErrorHandler statusCallback;
    protected ErrorHandler toggleCallback;

    public DeviceSoundLightPresenter(T view, DHDevice device) {
        super(view);
        this.device = device;

        if (device == null)
            return;

        // The model is created for every non-null device, so the device null checks in onActionClick
        // and refresh are what keep model calls safe.
        model = new DeviceManagerImpl();

        boolean hasAlarmSoundDevice = DeviceCapability.hasAlarmSoundDevice(device);
        state.setAvailable(hasAlarmSoundDevice);

        if (!hasAlarmSoundDevice)
            return;

        state.setTitle(viewRef.get().getContext2().getString(StringRes.sound_light_title));
    }

    @Override
    public void onActionClick(View view) {
        if (device == null)
            return;

        // The earlier toggle handler is cancelled and dropped before a new one is made, so at most
        // one is held.
        if (toggleCallback != null) {
            toggleCallback.cancel();
            toggleCallback = null;
        }

        // The value sent is the opposite of the current checked state.
        final boolean target = !state.isChecked();
        toggleCallback = new WeakHandler<T>(viewRef) {
            @Override
            protected void onHandle(Message msg) {
                if (!viewRef.get().isActive())
                    return;

                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        // Success only sets the cached checked state to the sent value; the switch
                        // is not re-queried from the device.
                        state.setChecked(target);
                    } else {
                        viewRef.get().showToastById(StringRes.operation_failed);
                    }
                } else {
                    viewRef.get().showToastById(StringRes.operation_failed);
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
        // The device id, an empty second argument and the "sound-light" key select the switch. The
        // reply arrives on toggleCallback.
        model.setDeviceNotify(device.getDeviceId(), "", "sound-light", target, toggleCallback);
    }

    @Override
    public void refresh() {
        if (device == null)
            return;

        // The status query follows the same replacement rule as the toggle handler.
        if (statusCallback != null) {
            statusCallback.cancel();
            statusCallback = null;
        }

        statusCallback = new WeakHandler<T>(viewRef) {
            @Override
            protected void onHandle(Message msg) {
                if (!viewRef.get().isActive())
                    return;

                if (msg.what == 1) {
                    boolean openSound = (boolean) msg.obj;

                    // On success the payload is the switch value and becomes the checked state. A
                    // failed query changes only the status text and leaves the checked state as it
                    // was.
                    state.setChecked(openSound);

                } else {
                    state.setStatusText(viewRef.get().getContext2().getString(StringRes.query_failed));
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
        // The read goes through modifyDeviceName with the same empty argument and "sound-light"
        // key as the write.
        model.modifyDeviceName(device.getDeviceId(), "", "sound-light", statusCallback);
    }

    @Override
    public void release() {
        // Both handlers are cancelled and their queued messages removed before the model is
        // released.
        if (statusCallback != null) {
            statusCallback.cancel();
            statusCallback.removeCallbacksAndMessages(null);
            statusCallback = null;
        }
        if (toggleCallback != null) {
            toggleCallback.cancel();
            toggleCallback.removeCallbacksAndMessages(null);
            toggleCallback = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }

    }

}
