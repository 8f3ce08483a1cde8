/*
 * Shows a read-only door status row for an access point. The constructor decides visibility from
 * the AP's online state, its "MGOCS" ability and its sharing, and it keeps the device and AP ids
 * only when the row is shown. Each refresh releases the previous handler and model, creates new
 * ones, and calls model.unbindDevice with those ids. The handler turns the returned string into an
 * opened, closed or load-failed label.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;

import app.device.util2.DeviceHelper;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;

/**
 * 门锁状态
 */
public class DoorStatusPresenter<T extends BaseActionView> extends BasePresenter<T> {

    protected DeviceModel model;
    protected String deviceId;
    protected String apId;

    protected ErrorHandler queryTask;

    public DoorStatusPresenter(T baseActionView, DHAp dhAp) {
        super(baseActionView);

        boolean shouldDisplay = false;

        // The row is shown only when the AP is online, reports the "MGOCS" ability, and is either
        // outside special mode or not shared.
        shouldDisplay =!DeviceHelper.isApOffline(dhAp) && isDoorSupported(dhAp) && (!DeviceCapability.isSpecialMode() || !dhAp.isShared());

        state.setVisible(shouldDisplay);

        if (!shouldDisplay) return;

        state.setTitle(viewRef.get().getContext2().getString(StringRes.doorStatusTitle));

        // The row only displays a value, so it is never enabled here.
        state.setEnabled(false);

        // These ids are kept only for a displayed row; a hidden row leaves both ids null.
        deviceId = dhAp.getDeviceId();
        apId = dhAp.getApId();
    }

    /**
     * Channels, and any type other than DHAp, return false. An AP qualifies when it has the
     * "MGOCS" ability.
     */
    private boolean isDoorSupported(DataInfo dataInfo) {
        if (dataInfo instanceof DHChannel) {
            return false;
        } else if (dataInfo instanceof DHAp) {
            DHAp dhAp = (DHAp) dataInfo;
            return dhAp.hasAbility("MGOCS");
        }
        return false;
    }

    @Override
    public void refresh() {
        // release cancels any earlier query and frees the old model, so each refresh starts from a
        // new model and handler.
        release();
        model = new DeviceManagerImpl();

        queryTask = new WeakHandler<T>(viewRef) {
            @Override
            protected void onHandle(Message msg) {
                if (!viewRef.get().isActive()) return;

                // The label starts as the load-failed text, so an unrecognised string, a null
                // result or a failed request all show it.
                String status = viewRef.get().getContext2().getString(StringRes.loadFailed);

                if (msg.what == 1) {
                    String s = (String) msg.obj;
                    // Matching against the enum names ignores case, so "OPEN" and "open" both map
                    // to the opened label.
                    if (DHAp.DoorStatus.open.name().equalsIgnoreCase(s)) {
                        status = viewRef.get().getContext2().getString(StringRes.doorOpened);
                    }else if (DHAp.DoorStatus.close.name().equalsIgnoreCase(s)) {
                        status = viewRef.get().getContext2().getString(StringRes.doorClosed);
                    }
                    state.setValue(status);
                } else {
                    state.setValue(status);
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

        model.unbindDevice(deviceId, apId, queryTask);
    }

    @Override
    public void release() {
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
