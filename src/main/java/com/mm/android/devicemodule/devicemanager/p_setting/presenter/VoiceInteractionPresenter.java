/*
 * Presents the voice interaction entry, which opens VoiceInteractionActivity with request code 216
 * and shows whether the feature is on. The constructor builds the item only when hasSrAbility is
 * true, and then starts the first load through refresh. refresh asks the model for the device
 * config. The query reply and the activity result both write a status text, plus an integer flag
 * in the extras under the same key. release cancels the handler and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.p_voiceinteraction.VoiceInteractionActivity;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class VoiceInteractionPresenter<T extends MvpView, F extends DeviceModel> extends BasePresenter<T> {
    protected F model;
    protected DHDevice device;

    protected ErrorHandler callback;

    public VoiceInteractionPresenter(T view, DHDevice dev) {
        super(view);

        this.device = dev;
        if (dev == null)
            return;

        boolean hasAbility = DeviceCapability.hasSrAbility(dev);
        state.setAvailable(hasAbility);
        if (!hasAbility) {
            return;
        }

        model = (F) new DeviceManagerImpl();

        Bundle bundle = new Bundle();
        // The extras carry the device id under "device_id" for the target activity.
        bundle.putString("device_id", device.getDeviceId());
        state.setTitle(viewRef.get().getContext2().getString(StringRes.voice_interaction_title));
        state.setTargetActivity(VoiceInteractionActivity.class);
        state.setExtras(bundle);
        state.setRequestCode(216);
        // The first load runs only after the model, extras and request code are set, so it can
        // rely on them.
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 216 with result code 30002 and non-null data updates the item. Any other
        // result leaves it unchanged.
        if (requestCode == 216 && resultCode == 30002) {
            if (data != null) {
                // The boolean extra, which defaults to false, is stored as 1 or 0 to match the
                // integer that refresh writes.
                int b = data.getBooleanExtra("SPEECH_INTERACTION_ENABLE", false) ? 1 : 0;
                state.setStatusText(b == 1 ?
                        viewRef.get().getContext2().getString(StringRes.status_on) :
                        viewRef.get().getContext2().getString(StringRes.status_off));
                state.getExtras().putInt("SPEECH_INTERACTION_ENABLE", b);
            }
        }
    }

    @Override
    public void refresh() {
        // Skipped for a null device, and skipped when the state reports the item unsupported.
        if (device == null || !state.isSupported())
            return;

        // The previous handler is cancelled and dropped, so only the newest query handler is kept.
        if (callback != null) {
            callback.cancel();
            callback = null;
        }

        callback = new WeakHandler<T>(viewRef) {
            @Override
            protected void onHandle(Message msg) {
                if (!viewRef.get().isActive())
                    return;

                // Stays -1 on failure, so the extras then hold -1 rather than 0 or 1.
                int speechInteraction = -1;
                if (msg.what == 1) {
                    speechInteraction = (int) msg.obj;
                    // Only a payload of 1 shows the on text. Any other integer shows the off text.
                    state.setStatusText(speechInteraction == 1 ? viewRef.get().getContext2().getString(StringRes.status_on) :
                            viewRef.get().getContext2().getString(StringRes.status_off));
                } else {
                    state.setStatusText(viewRef.get().getContext2().getString(StringRes.query_failed));
                }
                state.getExtras().putInt("SPEECH_INTERACTION_ENABLE", speechInteraction);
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


        // The reply to the config query for this device arrives on callback.
        model.getDeviceConfig(device.getDeviceId(), "", callback);
    }

    @Override
    public void release() {
        if (callback != null) {
            callback.cancel();
            callback.removeCallbacksAndMessages(null);
            callback = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }

}
