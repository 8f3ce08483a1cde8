/*
 * Controls an on/off row for a channel's audio-encode switch, read and written through the device
 * net provider. The constructor sets visibility from the channel's audio-encode capability and
 * sets enablement from special mode or sharing. refresh reads the current switch into the row, and
 * a click flips it: turning it on writes at once, while turning it off first shows a confirmation
 * dialog and writes only from its confirm button. Read and write each own a handler that is
 * cancelled before being replaced and again in release, which also releases the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

public class AudioEncodePresenter<T extends BaseActionView, F extends DeviceModel> extends BasePresenter<T> {

    protected DHChannel channel;

    protected F model;

    protected WeakHandler readHandler;

    protected WeakHandler writeHandler;

    public AudioEncodePresenter(T view, DHChannel channel) {
        super(view);
        this.channel = channel;
        // A null channel stops here, leaving the row in ApItemBuilder's starting state and the
        // model unset.
        if (channel == null) {
            return;
        }
        boolean audioEncodeVisible = DeviceCapability.hasAnyAudioEncode(channel);
        state.setVisible(audioEncodeVisible);
        if (!audioEncodeVisible) {
            return;
        }
        state.setTitle(viewRef.get().getContext2().getString(StringRes.audioEncode));
        model = (F) new DeviceManagerImpl();
        // In special mode the row is enabled only when the channel has the seniorConfigure
        // function; otherwise only when the channel is not shared. E.g. special mode with the
        // function present gives !(false) = true; normal mode with a shared channel gives !(true)
        // = false.
        boolean enable = !(DeviceCapability.isSpecialMode() ?
                !DeviceHelper.isChannelFunctionAvailable(channel, DHDevice.Function.seniorConfigure.name()) : channel.isShared());
        state.setEnabled(enable);
    }

    private void toggleAudioEncode() {
        // Any earlier write handler is cancelled, cleared of queued messages and replaced, so only
        // the newest request's handler stays in the field.
        if (writeHandler != null) {
            writeHandler.cancel();
            writeHandler.removeCallbacksAndMessages(null);
            writeHandler = null;
        }
        // The value to send is fixed at click time: a row showing on sends false.
        final boolean enable = !state.isOn();
        writeHandler = new WeakHandler<T>(viewRef) {
            @Override
            protected void onHandle(Message msg) {
                if (!viewRef.get().isActive()) {
                    return;
                }
                // A what of 1 carries a boolean in obj, and only true moves the switch, to the
                // value that was sent; a false result and any other what both show the same
                // failure toast.
                if (msg.what == 1) {
                    boolean success = (boolean)msg.obj;
                    if (success) {
                        state.setOn(enable);
                    } else {
                        viewRef.get().showToastById(StringRes.audioEncodeSwitchFailed);
                    }
                } else {
                    viewRef.get().showToastById(StringRes.audioEncodeSwitchFailed);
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
        // Turning the switch on writes immediately with no prompt.
        if (enable) {
            ProviderLocator.getDHDeviceNetProvider().setAbilitySwitch(channel.getDeviceId(), channel.getChannelId(), DHDevice.AbilitysSwitch.audioEncodeControl.name(), true, writeHandler);
        } else {
            // The special close message is chosen when either warning check on the channel returns
            // true. The cancel button has no listener, so cancelling sends nothing and the switch
            // keeps its value.
            showOptionDialog(viewRef.get().getContext2().getString(StringRes.closeAudioEncodeTitle),
                    viewRef.get().getContext2().getString(DeviceCapability.needsAudioCloseWarning(channel) || DeviceCapability.needsExtendedAudioCloseWarning(channel) ? StringRes.closeAudioEncodeSpecialMessage : StringRes.closeAudioEncodeMessage),
                    viewRef.get().getContext2().getString(StringRes.closeAudioEncodeConfirm),
                    new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int button, boolean checked) {
                            // writeHandler is read when the button is pressed, so the reply goes
                            // to whichever handler the field holds at that moment.
                            ProviderLocator.getDHDeviceNetProvider().setAbilitySwitch(channel.getDeviceId(), channel.getChannelId(), DHDevice.AbilitysSwitch.audioEncodeControl.name(), false, writeHandler);
                        }
                    });
        }
    }

    @Override
    public void onActionClick(View view) {
        // The base onActionClick is empty; the toggle runs after it.
        super.onActionClick(view);
        toggleAudioEncode();
    }

    @Override
    public void refresh() {
        if (readHandler != null) {
            readHandler.cancel();
            readHandler.removeCallbacksAndMessages(null);
            readHandler = null;
        }
        readHandler = new WeakHandler<T>(viewRef) {
            @Override
            protected void onHandle(Message msg) {
                if (!viewRef.get().isActive()) {
                    return;
                }
                // A what of 1 carries the switch value in obj.
                if (msg.what == 1) {
                    boolean isOpen = (boolean)msg.obj;
                    state.setOn(isOpen);
                } else {
                    // On failure the row shows the load-failed text and is disabled; this handler
                    // never re-enables it, so the row stays disabled after a failed read.
                    state.setText(viewRef.get().getContext2().getString(StringRes.loadFailed));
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
        ProviderLocator.getDHDeviceNetProvider().getAbilitySwitch(channel.getDeviceId(),
                channel.getChannelId(),
                DHDevice.AbilitysSwitch.audioEncodeControl.name(),
                readHandler);
    }

    @Override
    public void release() {
        // The model is created only for a visible row, so it may be null here.
        if (model != null) {
            model.release();
            model = null;
        }
        if (readHandler != null) {
            readHandler.cancel();
            readHandler.removeCallbacksAndMessages(null);
            readHandler = null;
        }
        if (writeHandler != null) {
            writeHandler.cancel();
            writeHandler.removeCallbacksAndMessages(null);
            writeHandler = null;
        }
    }
}
