/*
 * Builds the signal-strength row for an access point and fills its text with a level read from the
 * device. The constructor decides visibility from the offline check, the "SigInfo" ability and the
 * shared-in-special-mode check, and only a visible row stores deviceId and apId. refresh then
 * creates the model and a handler and starts the request, passing both ids and the handler to the
 * model. The handler turns the first returned intensity into a low, mid or high label and ignores
 * replies once the view is inactive. release cancels the handler and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.SignalStrengthInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.List;

import app.device.util2.DeviceHelper;

public class ApSignalPresenter<T extends BaseActionView> extends BasePresenter<T> {

    protected String deviceId;

    protected String apId;

    protected DeviceModel model;

    protected ErrorHandler handler;

    public ApSignalPresenter(T view, DHAp ap) {
        super(view);
        // The row is hidden when the access point is offline or lacks the signal ability; the next
        // step also hides a shared access point while special mode is on.
        boolean enabled = !DeviceHelper.isApOffline(ap) && isSignalSupported(ap);
        enabled = enabled && !(DeviceCapability.isSpecialMode() && ap.isShared());
        state.setVisible(enabled);
        // On the hidden path no title is set and deviceId and apId stay null.
        if (!enabled) {
            return;
        }
        state.setTitle(viewRef.get().getContext2().getString(StringRes.signalStrength));
        // Disabled, so the row only displays the level and is not enabled for clicks.
        state.setEnabled(false);
        deviceId = ap.getDeviceId();
        apId = ap.getApId();
    }

    /**
     * A DHChannel always gives false, a DHAp gives true only when it has the "SigInfo" ability,
     * and any other type gives false.
     */
    private boolean isSignalSupported(DataInfo info) {
        if (info instanceof DHChannel) {
            return false;
        } else if (info instanceof DHAp) {
            return ((DHAp)info).hasAbility("SigInfo");
        }
        return false;
    }

    @Override
    public void refresh() {
        model = new DeviceManagerImpl();
        handler = new WeakHandler<T>(viewRef) {
            @Override
            protected void onHandle(Message msg) {
                // Replies that arrive after the view went inactive are dropped without touching
                // the row.
                if (!viewRef.get().isActive()) {
                    return;
                }
                // A what of 1 carries a list of SignalStrengthInfo in obj; any other what shows
                // the load-failed text.
                if (msg.what == 1) {
                    @SuppressWarnings("unchecked")
                    List<SignalStrengthInfo> infos = (List<SignalStrengthInfo>) msg.obj;
                    // An empty list leaves the row text unchanged; only the first entry is read.
                    if (infos.size() > 0) {
                        int intensity = infos.get(0).getIntensity();
                        // Map the intensity level to a description
                        String desc;
                        // Levels pair up: intensity 3 gives the mid label, 5 the high one, and any
                        // value outside 0 to 5, such as 6 or -1, gives the load-failed text.
                        switch (intensity) {
                            case 0:
                            case 1:
                                desc = viewRef.get().getContext2().getString(StringRes.signalLevelLow);
                                break;
                            case 2:
                            case 3:
                                desc = viewRef.get().getContext2().getString(StringRes.signalLevelMid);
                                break;
                            case 4:
                            case 5:
                                desc = viewRef.get().getContext2().getString(StringRes.signalLevelHigh);
                                break;
                            default:
                                desc = viewRef.get().getContext2().getString(StringRes.loadFailed);
                        }
                        state.setText(desc);
                    }
                } else {
                    state.setText(viewRef.get().getContext2().getString(StringRes.loadFailed));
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
        // The handler's onPrepare starts the row spinner and its onFinish stops it, so the spinner
        // spans this request.
        model.setDeviceTime(deviceId, apId, handler);
    }

    @Override
    public void release() {
        // Both the handler and the model are nulled after being freed, so a second release call
        // skips both blocks.
        if (handler != null) {
            handler.cancel();
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
