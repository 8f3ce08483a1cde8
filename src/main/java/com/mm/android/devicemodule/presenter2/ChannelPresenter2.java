/*
 * Presenter for one channel of a device: it reads the device and channel from a Bundle, sends
 * enable and refresh requests through the network provider, and reports the results on the view.
 * loadArgs must run first, because it fills deviceId, childId and channel, which every request and
 * isOnline read. Each request keeps its WeakHandler in a field so destroy can cancel a reply that
 * is still pending. In every handler, onPrepare reloads the view, onFinish shows the error page,
 * and onHandle shows a toast and calls saveArgs on success. A multi-channel check on the cached
 * device picks between channel-level and device-level calls.
 */
package com.mm.android.devicemodule.presenter2;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.ChannelStatusPresenter;
import com.mm.android.devicemodule.contract.DeviceBaseView;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.oemconfigmodule.config.OemConfigManager;

import java.util.List;

public class ChannelPresenter2<T extends DeviceBaseView,F extends DeviceModel> extends DeviceBasePresenter<T,F> implements ChannelStatusPresenter{
    /**
     * Set by loadArgs from the model lookup of deviceId and childId, and null until then; isOnline
     * and requestChannelInfo call methods on it.
     */
    protected DHChannel channel;
    /**
     * One pending-reply handler per request kind. A new request replaces the field, and destroy
     * cancels whichever ones are non-null.
     */
    ErrorHandler channelCallback;
    ErrorHandler storageCallback;
    ErrorHandler strategyCallback;

    public ChannelPresenter2(T view){
        super(view);
    }

    @Override
    public void setEnabled(boolean flag) {

        // Multi-channel devices are switched per channel using the channel's id, while
        // single-channel devices are switched as a whole device.
        if( DeviceHelper.isMultiChannel(ProviderLocator.getDeviceCacheManager().getDevice(deviceId)) ){
            requestChannelInfo(flag);
        }else{
            requestDeviceStorage(flag);
        }

    }

    private void requestChannelInfo(boolean flag){
        channelCallback = new WeakHandler<T>(view) {
            @Override
            protected void onHandle(Message msg) {
                // Replies that arrive after the view is no longer active are dropped, so no toast
                // or saveArgs runs for a closed screen.
                if (!ChannelPresenter2.this.view.get().isActive()) {
                    return;
                }
                // A what of 1 is the success path: obj is cast to Boolean, and only true leads to
                // the toast and saveArgs, while false does nothing. Any other what shows the
                // message for the error code in arg1.
                if (msg.what == 1) {
                    boolean isC11 = (Boolean) msg.obj;
                    if (isC11) {
                        ChannelPresenter2.this.view.get().showToastById(StringRes.device_module_wifi_reboot_success);
                        // This is the per-channel path, so the args are saved with childId.
                        saveArgs(deviceId, childId);
                    }
                } else {
                    ChannelPresenter2.this.view.get().showToastById(ErrorCodeHelper.getMessageResId(msg.arg1));
                }
            }

            @Override
            protected void onPrepare() {
                ChannelPresenter2.this.view.get().reload();
            }

            @Override
            public void onFinish() {
                ChannelPresenter2.this.view.get().showErrorPage();
            }
        };

        ProviderLocator.getDHDeviceNetProvider().setChannelEnabled(deviceId, channel.getChannelId(), flag, channelCallback);

    }

    private void requestDeviceStorage(boolean flag){
        storageCallback = new WeakHandler<T>(view) {
            @Override
            protected void onHandle(Message msg) {
                if (!ChannelPresenter2.this.view.get().isActive()) {
                    return;
                }
                if (msg.what == 1) {
                    boolean isC11 = (Boolean) msg.obj;
                    if (isC11) {
                        ChannelPresenter2.this.view.get().showToastById(StringRes.device_module_wifi_reboot_success);
                        // The device-level path saves with an empty child id, which matches the
                        // empty id that refresh sends for single-channel devices.
                        saveArgs(deviceId,"");
                    }
                } else {
                    ChannelPresenter2.this.view.get().showToastById(ErrorCodeHelper.getMessageResId(msg.arg1));
                }
            }

            @Override
            protected void onPrepare() {
                ChannelPresenter2.this.view.get().reload();
            }

            @Override
            public void onFinish() {
                ChannelPresenter2.this.view.get().showErrorPage();
            }
        };

        ProviderLocator.getDHDeviceNetProvider().setDeviceEnabled(deviceId,flag,storageCallback);

    }

    @Override
    public boolean isOnline() {
        // Returns false at once when cloud storage is off in the OEM config, without looking at
        // any channel.
        if(!OemConfigManager.getInstance().isCloudStorageEnabled()) {
            return false;
        }
        List<DHChannel> channels = model.getChannels(deviceId);
        boolean isActive = false;
        if(channels != null) {
            // Scans every channel of the device, not just this one. The first channel whose
            // storage strategy status is neither empty nor notExist (compared ignoring case) sets
            // isActive. Example: for statuses "", "NOTEXIST" and "using", only the third sets it.
            for (DHChannel ch : channels) {
                if (TextUtils.isEmpty(ch.getStorageStrategyStatus()) ||
                        DHChannel.StorageStatus.notExist.name().equalsIgnoreCase(ch.getStorageStrategyStatus())) {
                    continue;
                } else {
                    isActive = true;
                    break;
                }
            }
        }

        // Both conditions must hold: this channel reports the CloudStorage ability, and some
        // channel has an active strategy.
        return channel.hasAbilityInDevice("CloudStorage") && isActive;
    }

    @Override
    public DHChannel getChannel() {
        return channel;
    }

    @Override
    public void reconnect() {
        // Only a cached device with the Dormant ability gets a wake-up request, with a null
        // callback so no result is reported. An empty deviceId or an uncached device leads to no
        // request.
        if(!TextUtils.isEmpty(deviceId)){
            DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            if(dhDevice != null && dhDevice.hasAbility("Dormant")) {
                ProviderLocator.getDeviceProvider().wakeUpDevice(deviceId,null);
            }
        }
    }

    @Override
    public boolean loadArgs(Bundle bundle) {
        // The base class handles the bundle first. When the bundle is null, the fields keep their
        // earlier values.
        super.loadArgs(bundle);
        if (bundle != null) {
            deviceId = bundle.getString("device_id");
            childId = bundle.getString("channel_id");
            channel = model.findChannel(deviceId, childId);
        }

        // Returns true only when the channel was resolved and the device is in the cache.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);

        return channel != null && device != null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Each handler is cancelled and cleared after super.destroy, so replies still in flight do
        // not reach the view.
        if(channelCallback != null){
            channelCallback.cancel();
            channelCallback = null;
        }
        if(storageCallback != null){
            storageCallback.cancel();
            storageCallback = null;
        }
        if(strategyCallback != null){
            strategyCallback.cancel();
            strategyCallback = null;
        }
    }

    @Override
    public void refresh() {
        strategyCallback = new WeakHandler<T>(view) {
            @Override
            protected void onHandle(Message msg) {
                if (!ChannelPresenter2.this.view.get().isActive()) {
                    return;
                }
                if (msg.what == 1) {
                    boolean isC11 = (Boolean) msg.obj;
                    if (isC11) {
                        // On success the view shows the share-cancelled message, the home provider
                        // is told a device was deleted, and the action is dismissed before the
                        // args are saved.
                        ChannelPresenter2.this.view.get().showToastById(StringRes.cancel_share_successful);
                        ProviderLocator.getHomeProvider().onDeviceDeleted(ChannelPresenter2.this.view.get().getContext2());
                        ChannelPresenter2.this.view.get().dismissAction();
                        // Uses the same multi-channel test as the request below, so childId is
                        // saved only for multi-channel devices.
                        if(DeviceHelper.isMultiChannel(ProviderLocator.getDeviceCacheManager().getDevice(deviceId))){
                            saveArgs(deviceId, childId);
                        }else{
                            saveArgs(deviceId,"");
                        }
                    }
                } else {
                    ChannelPresenter2.this.view.get().showToastById(ErrorCodeHelper.getMessageResId(msg.arg1));
                }
            }

            @Override
            protected void onPrepare() {
                ChannelPresenter2.this.view.get().reload();
            }

            @Override
            public void onFinish() {
                ChannelPresenter2.this.view.get().showErrorPage();
            }
        };
        // Sends childId for multi-channel devices and an empty id otherwise.
        ProviderLocator.getDHDeviceNetProvider().refreshChannel(deviceId, DeviceHelper.isMultiChannel(ProviderLocator.getDeviceCacheManager().getDevice(deviceId)) ? childId : "", strategyCallback);

    }
}
