/*
 * Drives the voice interaction switch of one device as the data-bound setting item. Its shared
 * state holds the title, description, enabled flag, checked flag and error text. onCreate either
 * takes the on or off value from the arguments or asks the model for it through refresh.
 * onActionClick asks the model to set the opposite value, and the answer comes back through
 * switchHandler. Both handlers update state and then call setSearchEnabled and setRefreshEnabled
 * on the view with the new value. release cancels both handlers and frees the model, and nothing
 * here restarts them afterwards.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.SearchView;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import app.device.util2.DeviceHelper;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class VoiceInteractionPresenter<T extends SearchView, F extends DeviceModel> extends BasePresenter<T> {

    protected F model;
    protected DHDevice device;

    protected ErrorHandler statusHandler;
    /**
     * Field initializers run after super(view), so viewRef is already set when this handler is
     * built. Replies are ignored once the view is no longer active.
     */
    protected ErrorHandler switchHandler = new WeakHandler<T>(viewRef) {
        @Override
        protected void onHandle(Message msg) {
            if (!viewRef.get().isActive()) {
                return;
            }

            if (msg.what == 1) {
                // For what equal to 1 the object is a Boolean telling whether the device accepted
                // the change. On success the local checked flag is flipped rather than read back
                // from the device.
                boolean result = (boolean) msg.obj;
                if (result) {
                    state.setChecked(!state.isChecked());
                    viewRef.get().setSearchEnabled(state.isChecked());
                    viewRef.get().setRefreshEnabled(state.isChecked());

                } else {
                    viewRef.get().showToastById(StringRes.operationFailed);
                }
            } else {
                viewRef.get().showToastById(StringRes.operationFailed);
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

    public VoiceInteractionPresenter(T view, DHDevice device) {
        super(view);
        this.device = device;
        // With a null device no model is created. onActionClick and refresh return early for the same
        // reason.
        if (device == null) {
            return;
        }
        model = (F) new DeviceManagerImpl();
        boolean hasSharedChannel = DeviceHelper.hasSharedChannel(device);
        // A device with a shared channel shows the switch but disabled.
        state.setEnabled(!hasSharedChannel);

        state.setTitleText(viewRef.get().getContext2().getString(StringRes.voiceInteraction));
        state.setDescText(viewRef.get().getContext2().getString(StringRes.voiceInteractionDesc));
    }

    @Override
    public void onCreate(Bundle bundle) {
        // -1 marks a missing argument and leads to a device query. Any int other than 1, 0 or -1
        // changes nothing, for example 2 leaves the state untouched and sends no request.
        int value=-1;
        if (bundle != null && bundle.containsKey("SPEECH_INTERACTION_ENABLE")){
            value=bundle.getInt("SPEECH_INTERACTION_ENABLE");

        }
        if (value == 1) {
            state.setChecked(true);
            viewRef.get().setSearchEnabled(true);
            viewRef.get().setRefreshEnabled(true);
        } else if (value == 0) {
            state.setChecked(false);
            viewRef.get().setSearchEnabled(false);
            viewRef.get().setRefreshEnabled(false);
        } else if (value == -1) {
            refresh();
        }
    }

    @Override
    public void onActionClick(View v) {
        if (device == null) {
            return;
        }
        // Sends the value the switch should move to. If it is currently unchecked this sends 1,
        // and a successful reply then flips state to checked.
        model.setChannelStatus(device.getDeviceId(), "", !state.isChecked() ? 1 : 0, switchHandler);
    }

    @Override
    public void refresh() {
        if (device == null) {
            return;
        }
        // Cancelling the earlier handler means only the reply to the newest query can update
        // state, even if an older reply arrives later.
        if (statusHandler != null) {
            statusHandler.cancel();
            statusHandler = null;
        }
        statusHandler = new WeakHandler<T>(viewRef) {
            @Override
            protected void onHandle(Message msg) {
                if (!viewRef.get().isActive()) {
                    return;
                }
                if (msg.what == 1) {
                    // For what equal to 1 the object is an int; 1 means on, and any other value
                    // shows the switch as off.
                    int result = (int) msg.obj;
                    state.setChecked(result == 1);
                    viewRef.get().setSearchEnabled(state.isChecked());
                    viewRef.get().setRefreshEnabled(state.isChecked());
                } else {
                    // A failed query leaves the checked flag as it was and shows an error text on
                    // the item instead.
                    state.setErrorText(viewRef.get().getContext2().getString(StringRes.loadFailed));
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
        model.getDeviceConfig(device.getDeviceId(), "", statusHandler);
    }

    @Override
    public void release() {
        if (statusHandler != null) {
            statusHandler.cancel();
            // Removing queued messages as well as cancelling means no reply that is already posted
            // can reach the view after release.
            statusHandler.removeCallbacksAndMessages(null);
            statusHandler = null;
        }

        if (switchHandler != null) {
            switchHandler.cancel();
            switchHandler.removeCallbacksAndMessages(null);
            switchHandler = null;
        }

        if (model != null) {
            model.release();
            model = null;
        }
    }


}
