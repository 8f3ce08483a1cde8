/*
 * Presents the video encryption entry, which opens VideoEncryptionActivity with request code 203.
 * A device constructor and a channel constructor each apply their own availability rule and then
 * call bindDevice. bindDevice sets the title, extras, target and status text. After that screen
 * returns, onActivityResult reloads the device from the cache and refreshes the extras and the
 * status text.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.p_videoencryption.VideoEncryptionActivity;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

public class VideoEncryptionPresenter<T extends BaseActionView, F extends DeviceModel> extends BasePresenter<T> {
    private DHDevice device;

    public VideoEncryptionPresenter(T view, DHDevice dev) {
        super(view);

        if (dev == null)
            return;

        // An access gateway gets an unavailable item, and the device is not bound.
        boolean available = !DeviceCapability.isAccessGateway(dev);
        state.setAvailable(available);

        if (!available)
            return;

        bindDevice(dev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 203) {
            // The device is read again from the cache by its id, so the status reflects what the
            // launched screen changed.
            device = ProviderLocator.getDeviceCacheManager().getDevice(device.getDeviceId());
            if (state.getExtras() != null) {
                state.getExtras().putSerializable("DEVICE_INFO", device);
            }
            state.setStatusText(DHDevice.EncryptMode.custom.name().equalsIgnoreCase(device.getEncryptMode()) ? viewRef.get().getContext2().getString(StringRes.encryption_custom) : viewRef
                    .get().getContext2().getString(StringRes.status_off));

        }
    }

    public VideoEncryptionPresenter(T view, DHChannel channel) {
        super(view);

        if (channel == null)
            return;

        // The device comes from the cache by the channel's device id. A multi-channel device gets
        // an unavailable item.
        DHDevice dev = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());

        boolean available = !DeviceHelper.isMultiChannel(dev);
        state.setAvailable(available);

        if (!available)
            return;

        bindDevice(dev);
        // The channel is added only when bindDevice created the extras bundle, which it skips for
        // a null device.
        if(state.getExtras() != null)
            state.getExtras().putSerializable("CHANNEL_INFO", channel);
    }

    protected void bindDevice(DHDevice dev) {
        device = dev;
        if (device == null)
            return;

        // This result overwrites the availability the constructor set. The item needs an online
        // device that has the CK ability or is a doorbell model, and that is not a chime.
        boolean available = !"offline".equalsIgnoreCase(device.getStatus())
                && (this.device.hasAbility("CK") || DeviceHelper.isDoorbellModel(device))
                && !DeviceHelper.isChime(dev);

        state.setAvailable(available);

        state.setTitle(viewRef.get().getContext2().getResources().getString(StringRes.video_encryption_title));

        Bundle bundle = new Bundle();
        bundle.putSerializable("DEVICE_INFO", device);
        state.setExtras(bundle);

        state.setTargetActivity(VideoEncryptionActivity.class);
        state.setRequestCode(203);

        // Shows the custom text when the encrypt mode equals "custom", compared without case, and
        // the off text for any other mode.
        state.setStatusText(DHDevice.EncryptMode.custom.name().equalsIgnoreCase(device.getEncryptMode()) ? viewRef.get().getContext2().getString(StringRes.encryption_custom) :
                viewRef.get().getContext2().getString(StringRes.status_off));
    }

    @Override
    public void refresh() {
    }

    @Override
    public void release() {
    }

}
