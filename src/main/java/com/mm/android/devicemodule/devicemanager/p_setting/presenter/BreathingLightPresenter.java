/*
 * Drives one settings row for the breathing light switch of a device or channel, using the
 * inherited state and viewRef. A constructor decides whether the row is visible and records
 * deviceId through initDevice. refresh reads the current switch value from the network provider.
 * onActionClick writes the opposite of the shown value and flips the row only when the write
 * reports success. Each request keeps its own WeakHandler field, and release cancels both handlers
 * and clears their queued messages.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

public class BreathingLightPresenter<T extends BaseActionView> extends BasePresenter<T> {
    protected ErrorHandler switchHandler;
    protected ErrorHandler statusHandler;
    protected String deviceId;

    /**
     * If device is null nothing is set, so deviceId stays null and later requests carry a null id.
     */
    public BreathingLightPresenter(T viewActivity, DHDevice device) {
        super(viewActivity);
        if (device == null) {
            return;
        }
        initDevice(DeviceCapability.hasBreathingLightNonGateway(device), device);
    }

    public BreathingLightPresenter(T viewActivity, DHChannel channel) {
        super(viewActivity);
        if (channel == null) {
            return;
        }
        // The owning device comes from the cache; if it is missing, initDevice returns early, but
        // the enabled flag below is still set.
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        initDevice(DeviceCapability.hasBreathingLightChannel(channel), dhDevice);
        // A shared channel that lacks the configure function is shown but disabled. An owned
        // channel, or a shared one that has configure, stays enabled.
        boolean enable = true;
        if (channel.isShared() && !DeviceHelper.isChannelFunctionAvailable(
                channel, DHDevice.Function.configure.name())) {
            enable = false;
        }
        state.setEnabled(enable);
    }

    @Override
    public void onActionClick(View view) {
        // The earlier switch handler is cancelled and dropped first, so at most one switch handler
        // is held at a time.
        if (switchHandler != null) {
            switchHandler.cancel();
            switchHandler = null;
        }
        switchHandler = new WeakHandler<T>(viewRef) {
            @Override
            protected void onHandle(Message msg) {
                if (!viewRef.get().isActive()){
                    return;
                }
                // what == 1 carries a Boolean result. A true result flips the checked flag, so a
                // row shown checked becomes unchecked after a successful write of false. A false
                // result and any other what both show the unsupported toast.
                if (msg.what == 1) {
                    boolean status = (Boolean) msg.obj;
                    if (status) {
                        boolean checked = !state.isChecked();
                        state.setChecked(checked);
                    } else {
                        viewRef.get().showToastById(R.string.device_setting_reboot_unsupport);
                    }
                } else {
                    viewRef.get().showToastById(R.string.device_setting_reboot_unsupport);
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
        // The requested value is the negation of the current checked flag; the flag itself changes
        // only in onHandle after success.
        ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(deviceId, DHDevice.AbilitysSwitch.breathingLight.name(),
                !state.isChecked(), switchHandler);
    }

    @Override
    public void refresh() {
        if (statusHandler != null) {
            statusHandler.cancel();
            statusHandler = null;
        }
        statusHandler = new WeakHandler<T>(viewRef) {
            @Override
            protected void onHandle(Message msg) {
                if (!viewRef.get().isActive()){
                    return;
                }
                // On success the checked flag mirrors the Boolean the device reports. On failure
                // the row shows the default value text and is disabled.
                if (msg.what == 1) {
                    boolean status = (Boolean) msg.obj;
                    state.setChecked(status);
                } else {
                    state.setValue(viewRef.get().getContext2().getString(R.string.device_setting_default_value));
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
        ProviderLocator.getDHDeviceNetProvider().getAbilityStatus(deviceId, DHDevice.AbilitysSwitch.breathingLight.name(), statusHandler);
    }

    @Override
    public void release() {
        // removeCallbacksAndMessages(null) clears every message and callback already queued to
        // each handler.
        if (switchHandler != null) {
            switchHandler.cancel();
            switchHandler.removeCallbacksAndMessages(null);
            switchHandler = null;
        }
        if (statusHandler != null) {
            statusHandler.cancel();
            statusHandler.removeCallbacksAndMessages(null);
            statusHandler = null;
        }
    }

    /**
     * enable controls visibility. Only a visible row gets deviceId and its title, so a hidden row
     * keeps deviceId null.
     */
    protected void initDevice(boolean enable, DHDevice dhDevice) {
        if (dhDevice == null) {
            return;
        }
        state.setVisible(enable);
        if (!enable) {
            return;
        }
        deviceId = dhDevice.getDeviceId();
        state.setTitle(viewRef.get().getContext2().getString(R.string.device_setting_breathing_light));
    }
}
