/*
 * Drives an auto zoom-focus switch row for a channel, shown only when the channel's device reports
 * the "ZoomFocus" ability. refresh reads the switch through the device net provider and a click
 * writes the opposite of the stored value; each path has its own handler that replaces the
 * previous one. A successful read also clears the text and re-enables the row, undoing an earlier
 * failed read, while a failed write only shows a toast. release cancels both handlers and clears
 * their queued messages.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.ToggleView2;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import app.provider.ProviderLocator;

public class AutoZoomFocusPresenter<T extends ToggleView2> extends BasePresenter<T> {

    protected ErrorHandler readHandler;

    protected ErrorHandler writeHandler;

    protected DHChannel channel;

    public AutoZoomFocusPresenter(T view, DHChannel channel) {
        super(view);
        this.channel = channel;
        // With a null channel the row is left as ApItemBuilder starts it, and refresh later
        // returns without a request.
        if (channel == null) {
            return;
        }
        boolean available =  channel.hasAbilityInDevice("ZoomFocus");
        state.setVisible(available);
        if (!available) {
            return;
        }
        state.setTitle(viewRef.get().getContext2().getString(StringRes.autoZoomFocus));
    }

    @Override
    public void onActionClick(View view) {
        // An earlier write handler is cancelled and replaced; its queued messages are cleared only
        // in release.
        if (writeHandler != null) {
            writeHandler.cancel();
            writeHandler = null;
        }

        // The value sent is the opposite of the on state as it is at click time.
        final boolean target = !state.isOn();
        // onPrepare and onFinish turn the row spinner on and off around the write.
        writeHandler = new WeakHandler<T>(viewRef) {

            @Override
            protected void onHandle(Message msg) {
                if (!viewRef.get().isActive()) {
                    return;
                }
                // A what of 1 carries a success boolean in obj; a false result and any other what
                // both show the same switch-failed toast and leave the switch as it was.
                if (msg.what == 1) {
                    boolean success = (boolean) msg.obj;
                    if (success) {
                        // On success the stored value is set to the value that was sent.
                        state.setOn(target);
                    } else {
                        viewRef.get().showToastById(StringRes.switchFailed);
                    }
                } else {
                    viewRef.get().showToastById(StringRes.switchFailed);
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
        ProviderLocator.getDHDeviceNetProvider().setAbilitySwitch(channel.getDeviceId(), channel.getChannelId(), DHDevice.AbilitysSwitch.autoZoomFocus.name(), target, writeHandler);

    }

    @Override
    public void refresh() {
        if (readHandler != null) {
            readHandler.cancel();
            readHandler = null;
        }
        // The old read handler is cancelled even when the channel is null, so a row built without
        // a channel never starts a read.
        if (channel == null) {
            return;
        }

        readHandler = new WeakHandler<T>(viewRef) {

            @Override
            protected void onHandle(Message msg) {
                if (!viewRef.get().isActive()) {
                    return;
                }
                // A good read sets the switch, clears any load-failed text and re-enables the row.
                if (msg.what == 1) {
                    boolean isOn = (boolean) msg.obj;
                    state.setOn(isOn);
                    state.setText("");
                    state.setEnabled(true);
                } else {
                    // A failed read shows the load-failed text and disables the row until a later
                    // read succeeds.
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
                DHDevice.AbilitysSwitch.autoZoomFocus.name(),
                readHandler);
    }

    @Override
    public void release() {
        // Unlike the replacements in onActionClick and refresh, release also removes queued
        // messages before dropping each handler.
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
