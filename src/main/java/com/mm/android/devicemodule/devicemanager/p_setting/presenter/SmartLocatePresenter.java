/*
 * Drives a channel's smart-locate switch row through the device net provider's ability-switch
 * calls. The constructor sets the title and enables the row only when the channel is
 * senior-configurable; visibility is left as ApItemBuilder sets it. refresh reads the switch into
 * the row and a click writes the opposite of the stored value; each path cancels and replaces its
 * own earlier handler. A failed read shows the load-failed text and disables the row, a failed
 * write only shows a toast, and release cancels both handlers.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

public class SmartLocatePresenter<T extends MvpView> extends BasePresenter<T> {

    protected ErrorHandler readHandler;

    protected ErrorHandler writeHandler;

    protected DHChannel channel;

    public SmartLocatePresenter(T view, DHChannel channel) {
        super(view);
        this.channel = channel;
        // A null channel leaves the row without a title and with its starting enabled flag.
        if (channel == null) {
            return;
        }
        boolean available = DeviceHelper.isSeniorConfigurable(channel);
        state.setEnabled(available);
        state.setTitle(viewRef.get().getContext2().getString(StringRes.smartLocate));
    }

    @Override
    public void onActionClick(View view) {
        if (writeHandler != null) {
            writeHandler.cancel();
            writeHandler = null;
        }

        // The value to send is fixed at click time from the stored state: a row stored as on sends
        // false.
        final boolean target = !state.isOn();
        writeHandler = new WeakHandler<T>(viewRef) {

            @Override
            protected void onHandle(Message msg) {
                if (!viewRef.get().isActive()) {
                    return;
                }
                // A what of 1 carries a success boolean in obj; a false result and any other what
                // both show the switch-failed toast and leave the switch as it was.
                if (msg.what == 1) {
                    boolean success = (boolean) msg.obj;
                    if (success) {
                        // On success the stored value is set to the sent value.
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
        ProviderLocator.getDHDeviceNetProvider().setAbilitySwitch(channel.getDeviceId(), channel.getChannelId(), DHDevice.AbilitysSwitch.smartLocate.name(), target, writeHandler);

    }

    @Override
    public void refresh() {
        if (readHandler != null) {
            readHandler.cancel();
            readHandler = null;
        }

        readHandler = new WeakHandler<T>(viewRef) {

            @Override
            protected void onHandle(Message msg) {
                if (!viewRef.get().isActive()) {
                    return;
                }
                // A good read sets the switch but leaves the text and enabled flag alone, so after
                // a failed read the row stays disabled with its failure text.
                if (msg.what == 1) {
                    boolean isOn = (boolean) msg.obj;
                    state.setOn(isOn);
                } else {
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
                DHDevice.AbilitysSwitch.smartLocate.name(),
                readHandler);
    }

    @Override
    public void release() {
        // Release also removes queued messages, which the replacements in onActionClick and
        // refresh do not do.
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
