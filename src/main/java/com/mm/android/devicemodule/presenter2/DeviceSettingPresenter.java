/*
 * Backs the settings page of a whole device: loadArgs takes the device id, and every later call
 * reads the device from the device cache by that id, so no device object is held. Switching on or
 * off and refreshing go through the device net provider and share one handler builder. Deleting
 * goes through the model and giving back through the device provider, each with its own handler.
 * Every request's handler is kept in a field so destroy can cancel it, and each handler ignores
 * results once its view is no longer active.
 */
package com.mm.android.devicemodule.presenter2;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.contract.DeviceStatusPresenter;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

/**
 * Presenter of a device's settings page (a device without separate channels): the device comes
 * from the device cache by the "device_id" argument; the page can switch the device on or off,
 * refresh it, delete it or, for a shared device, give it back.
 */
public class DeviceSettingPresenter<T extends BaseActionView, F extends DeviceModel> extends DeviceBasePresenter<T, F>
        implements DeviceStatusPresenter {

    /**
     * Latest handler for each kind of request, kept so destroy can cancel it; deleteCallback
     * serves both deleting and giving back.
     */
    private ErrorHandler enableCallback;
    private ErrorHandler refreshCallback;
    private ErrorHandler deleteCallback;

    public DeviceSettingPresenter(T view) {
        super(view);
    }

    @Override
    public boolean loadArgs(Bundle bundle) {
        super.loadArgs(bundle);
        if (bundle != null) {
            // A null bundle leaves deviceId and childId as they were; childId is emptied because
            // this page covers the whole device, not one channel.
            deviceId = bundle.getString("device_id");
            childId = "";
        }
        // Tells the caller whether the id names a device now in the cache; an empty or unknown id
        // gives false.
        return getDevice() != null;
    }

    @Override
    public DHDevice getDevice() {
        // Looked up on every call, so once the device leaves the cache, isConnected and
        // hasCertificate return false.
        return TextUtils.isEmpty(deviceId) ? null : ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public boolean isConnected() {
        DHDevice device = getDevice();
        return device != null && !DeviceHelper.isOffline(device);
    }

    /**
     * The phone keeps a password for the device, which deleting the device may keep or discard.
     */
    public boolean hasCertificate() {
        DHDevice device = getDevice();
        return device != null && !TextUtils.isEmpty(device.getDevicePassword());
    }

    /**
     * Builds the handler shared by setEnabled and refresh. With saveOnSuccess, a what of 1
     * carrying Boolean.TRUE shows the success toast and saves the args again. Any other what shows
     * the message for the error code in arg1. A what of 1 without TRUE does nothing. onPrepare
     * reloads the view and onFinish shows the error page.
     */
    private WeakHandler<T> resultHandler(final boolean saveOnSuccess) {
        return new WeakHandler<T>(view) {
            @Override
            protected void onHandle(Message msg) {
                if (!view.get().isActive()) {
                    return;
                }
                if (msg.what == 1) {
                    if (saveOnSuccess && Boolean.TRUE.equals(msg.obj)) {
                        view.get().showToastById(StringRes.device_module_wifi_reboot_success);
                        saveArgs(deviceId, "");
                    }
                } else {
                    view.get().showToastById(ErrorCodeHelper.getMessageResId(msg.arg1));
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
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A fresh handler per request is stored so destroy cancels the one now in flight.
        enableCallback = resultHandler(true);
        ProviderLocator.getDHDeviceNetProvider().setDeviceEnabled(deviceId, enabled, enableCallback);
    }

    @Override
    public void refresh() {
        refreshCallback = resultHandler(true);
        ProviderLocator.getDHDeviceNetProvider().refreshChannel(deviceId, "", refreshCallback);
    }

    /**
     * Deletes the device from the account; without keepCertificate the password the phone kept
     * for it is dropped too.
     */
    public void deleteDevice(final boolean keepCertificate) {
        deleteCallback = new WeakHandler<T>(view) {
            @Override
            protected void onHandle(Message msg) {
                if (!view.get().isActive()) {
                    return;
                }
                if (msg.what == 1) {
                    // On success the kept password is emptied before the home provider is told of
                    // the deletion, so the screens that follow no longer find it.
                    if (!keepCertificate) {
                        ProviderLocator.getDeviceCacheManager().savePassword(deviceId, "");
                    }
                    ProviderLocator.getHomeProvider().onDeviceDeleted(view.get().getContext2());
                } else {
                    view.get().showToastById(ErrorCodeHelper.getMessageResId(msg.arg1));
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
        model.logoutDevice(deviceId, deleteCallback);
    }

    /**
     * Gives a shared device back to its owner.
     */
    public void unbindDevice() {
        deleteCallback = new WeakHandler<T>(view) {
            @Override
            protected void onHandle(Message msg) {
                if (!view.get().isActive()) {
                    return;
                }
                if (msg.what == 1) {
                    ProviderLocator.getHomeProvider().onDeviceDeleted(view.get().getContext2());
                } else {
                    view.get().showToastById(ErrorCodeHelper.getMessageResId(msg.arg1));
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
        // The current user's numeric id goes as a string alongside the device id.
        ProviderLocator.getDeviceProvider().unbindDevice(deviceId,
                String.valueOf(ProviderLocator.getUserProvider().getUserId()), deleteCallback);
    }

    @Override
    public void destroy() {
        // Each handler is cancelled and dropped so results arriving after the page closes reach no
        // view.
        super.destroy();
        if (enableCallback != null) {
            enableCallback.cancel();
            enableCallback = null;
        }
        if (refreshCallback != null) {
            refreshCallback.cancel();
            refreshCallback = null;
        }
        if (deleteCallback != null) {
            deleteCallback.cancel();
            deleteCallback = null;
        }
    }
}
