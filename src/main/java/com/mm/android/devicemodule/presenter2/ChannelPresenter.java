/*
 * Reads a serialized channel from the argument bundle and adopts its device id and channel id as
 * the inherited deviceId and childId, so the rest of the presenter works on that channel. loadArgs
 * reports success only when a channel was found and the device cache holds a device for the
 * resulting deviceId.
 */
package com.mm.android.devicemodule.presenter2;

import android.os.Bundle;

import com.mm.android.devicemodule.contract.ExtendedActionView;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import app.provider.ProviderLocator;

public class ChannelPresenter<T extends ExtendedActionView,F extends DeviceModel> extends DeviceBasePresenter<T,F> implements com.mm.android.devicemodule.contract.ChannelPresenter {

    protected DHChannel channel;

    public ChannelPresenter(T view) {
        super(view);
    }

    @Override
    public DHChannel getChannel() {
        return channel;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public boolean loadArgs(Bundle arg) {
        super.loadArgs(arg);
        if (arg != null) {
            channel = (DHChannel) arg.getSerializable("DHCHANNEL_INFO");
            if(channel!=null){
                deviceId = channel.getDeviceId();
                childId = channel.getChannelId();
            }
        }

        // When the bundle is null or lacks a channel, deviceId keeps whatever super.loadArgs set,
        // but the result is still false because channel stays null.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        return channel != null && device != null;
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
