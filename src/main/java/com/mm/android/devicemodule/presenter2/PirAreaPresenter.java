/*
 * Loads and saves a per-device area selection for a check-list view. dispatchIntentData resolves
 * the device from the cache by the intent's device id. exitSelectMode calls the model's
 * resetDevice with a handler that expects a PIRAreaInfo and shows its checked cells and radius.
 * restoreChecked sends a selection of a given type, shows a success toast and clears the selection
 * a second later. Each call builds a new handler stored in a field, and destroy cancels both
 * handlers and releases the model.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Message;
import android.util.SparseBooleanArray;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.CheckListView;
import com.mm.android.devicemodule.contract.SelectPresenter;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

public class PirAreaPresenter<T extends CheckListView, F extends DeviceModel> extends BasePresenter<T> implements SelectPresenter {

    String deviceId;
    F model;
    ErrorHandler areaTask, setAreaTask;
    DHDevice device;

    public PirAreaPresenter(T view) {
        super(view);
        model = (F) new DeviceManagerImpl();
    }

    @Override
    public boolean isSelectMode() {
        // Answers from the device cached by dispatchIntentData, so it reflects that lookup and not
        // a fresh one.
        return DeviceHelper.isDoorbellWired(device);
    }

    @Override
    public void exitSelectMode() {
        areaTask = new WeakHandler<T>(view) {
            @Override
            protected void onHandle(Message msg) {
                if (!view.get().isActive()) {
                    return;
                }
                if (msg.what == 1) {
                    // On success obj is a PIRAreaInfo, and its boolean array and radius go
                    // straight to the view.
                    PIRAreaInfo areaInfo = (PIRAreaInfo) msg.obj;
                    view.get().showChecked(areaInfo.getBoolArray(), areaInfo.getRadius());
                } else {
                    // Failures map arg1 to a string resource id, not to a message text as other
                    // screens do.
                    view.get().showToastById(ErrorCodeHelper.getErrorStringId(msg.arg1));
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
        model.resetDevice(deviceId, areaTask);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.handleIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getExtras().getString("device_id");
            // When extras exist but hold no id, an empty string is used, so the cache lookup and
            // model calls get a non-null id.
            if (deviceId == null) {
                deviceId = "";
            }
            device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        }
    }

    @Override
    public DHDevice getSelectedDevice() {
        return device;
    }

    @Override
    public void restoreChecked(int type, SparseBooleanArray array) {
        setAreaTask = new WeakHandler<T>(view) {
            @Override
            protected void onHandle(Message msg) {
                if (!view.get().isActive()) {
                    return;
                }
                if (msg.what == 1) {
                    // Only a true reply counts as saved; a false reply with code 1 shows nothing.
                    boolean isShow = (boolean) msg.obj;
                    if (isShow) {
                        view.get().setSelectAll(false);
                        view.get().showToastById(StringRes.save_success);
                        // Posted on the same handler. The runnable checks isActive again because
                        // the view can go inactive during the 1000 ms delay.
                        setAreaTask.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!view.get().isActive()) {
                                    return;
                                }
                                view.get().clearSelection();
                            }
                        }, 1000);

                    }
                } else {
                    view.get().showToastById(ErrorCodeHelper.getErrorStringId(msg.arg1));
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
        // The selection type and array go to the model unchanged, together with the device id.
        model.setChannelSelection(deviceId, type, array, setAreaTask);
    }

    @Override
    public void destroy() {
        // After this, model is null, so neither request may run again.
        if (model != null) {
            model.release();
            model = null;
        }
        if (areaTask != null) {
            areaTask.cancel();
            areaTask = null;
        }
        if (setAreaTask != null) {
            setAreaTask.cancel();
            setAreaTask = null;
        }
    }
}
