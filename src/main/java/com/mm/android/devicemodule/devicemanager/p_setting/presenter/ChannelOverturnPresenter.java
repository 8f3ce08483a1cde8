/*
 * Presents the image overturn switch for one channel. The constructor marks the item available
 * only for configurable channels and creates the model only in that case. refresh queries the
 * current overturn state, and onActionClick sends the opposite value. Each reply updates the
 * checked state and stores Reverse or Normal in the device cache. release releases the model and
 * cancels the query and toggle handlers.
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
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

public class ChannelOverturnPresenter<T extends BaseActionView, F extends DeviceModel> extends BasePresenter<T> {
    protected DHChannel channel;
    protected F model;
    /**
     * Handler for the overturn query that refresh starts. It is rebuilt on every call.
     */
    protected WeakHandler statusCallback;
    /**
     * Handler for the request that a click starts. Each click replaces the field with a new one.
     */
    protected WeakHandler toggleCallback;

    public ChannelOverturnPresenter(T view, DHChannel channel) {
        super(view);
        this.channel = channel;

        if (channel == null)
            return;

        // When the channel is not configurable, the title, description and model are all left
        // unset.
        boolean available = DeviceCapability.isConfigurableChannel(channel);

        state.setAvailable(available);

        if (!available)
            return;

        state.setTitle(viewRef.get().getContext2().getString(StringRes.overturn_title));
        state.setDescription(viewRef.get().getContext2().getString(StringRes.overturn_description));
        model = (F) new DeviceManagerImpl();

        // This flag is true for a shared channel that lacks the configure function. The item is
        // enabled only when the flag is false.
        boolean enable = channel.isShared() && !DeviceHelper.isChannelFunctionAvailable(channel, DHDevice.Function.configure.name());
        state.setEnabled(!enable);
    }

    private void sendOverturnRequest(){
        // Captured once, so the success branch sets exactly the value that was sent.
        final boolean target = !state.isChecked();
        toggleCallback = new WeakHandler<T>(viewRef) {
            @Override
            protected void onHandle(Message msg) {
                if (!viewRef.get().isActive())
                    return;

                // A false result and a non-success what both show the failure toast, and the
                // checked state stays as it was.
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        // On success the checked state is set to the sent value first, so the cache
                        // write below stores Reverse for checked and Normal for unchecked.
                        state.setChecked(target);
                        ProviderLocator.getDeviceCacheManager().setOverturnStatus(channel.getDeviceId(),channel.getChannelId(),state.isChecked()? DHChannel.OverturnStatus.Reverse.name() : DHChannel.OverturnStatus.Normal.name());
                    } else {
                        viewRef.get().showToastById(StringRes.operation_failed);
                    }
                } else {
                    viewRef.get().showToastById(StringRes.operation_failed);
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

        // Requests the opposite of the current checked state. The state changes only after success.
        model.setChannelEnabled(channel.getDeviceId(), channel.getChannelId(), target, toggleCallback);
    }

    @Override
    public void onActionClick(View view) {
        // The base click handling runs first, and only then is the overturn request sent.
        super.onActionClick(view);
        sendOverturnRequest();
    }

    @Override
    public void refresh() {
        statusCallback = new WeakHandler<T>(viewRef) {
            @Override
            protected void onHandle(Message msg) {
                if (!viewRef.get().isActive())
                    return;

                if (msg.what == 1) {
                    // On success the payload is the overturn flag itself. True becomes checked and
                    // is cached as Reverse; false is cached as Normal.
                    boolean isOverturn = (boolean) msg.obj;
                    state.setChecked(isOverturn);
                    ProviderLocator.getDeviceCacheManager().setOverturnStatus(channel.getDeviceId(),channel.getChannelId(),isOverturn? DHChannel.OverturnStatus.Reverse.name() : DHChannel.OverturnStatus.Normal.name());
                } else {
                    // A failed query shows the query-failed text and also disables the item.
                    state.setStatusText(viewRef.get().getContext2().getString(StringRes.query_failed));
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

        model.queryChannelList(channel.getDeviceId(), channel.getChannelId(),
                statusCallback);
    }

    @Override
    public void release() {
        // The model is released first. Then each handler is cancelled and any queued messages are
        // removed from it.
        if (model != null) {
            model.release();
            model = null;
        }
        if (statusCallback != null) {
            statusCallback.cancel();
            statusCallback.removeCallbacksAndMessages(null);
            statusCallback = null;
        }
        if (toggleCallback != null) {
            toggleCallback.cancel();
            toggleCallback.removeCallbacksAndMessages(null);
            toggleCallback = null;
        }
    }
}
