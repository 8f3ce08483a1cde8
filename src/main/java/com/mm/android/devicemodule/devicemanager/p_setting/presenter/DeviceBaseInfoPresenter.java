/*
 * Builds the basic-info row for a device, a channel or an AP. Each row leads to
 * DeviceBaseInfoActivity with request code 206 and a bundle whose DATA_TYPE tells which kind it
 * is. deviceId and channelId are kept for later use, and an AP's id is stored in channelId.
 * onMessageEvent applies the name and cover picture changes reported back by a MODIFY_DEVICE_INFO
 * FinishCallEvent.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.DeviceBaseInfoActivity;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

/**
 *  @desc 基本设置的实现
 */
public class DeviceBaseInfoPresenter<T extends BaseActionView> extends BasePresenter<T> {
    protected String deviceId;
    protected String channelId;

    public DeviceBaseInfoPresenter(T viewActivity, DHDevice dhDevice) {
        super(viewActivity);
        // A null device leaves the row without a title, bundle or target.
        if (dhDevice == null){
            return;
        }
        this.deviceId = dhDevice.getDeviceId();
        state.setTitle(dhDevice.getName());
        Bundle bundle = new Bundle();
        bundle.putString("device_id", dhDevice.getDeviceId());
        bundle.putString("DATA_TYPE", "DATA_DEVICE");
        state.setBundle(bundle);
        state.setTargetClass(DeviceBaseInfoActivity.class);
        state.setRequestCode(206);
    }

    public DeviceBaseInfoPresenter(T viewActivity, DHChannel dhChannel) {
        super(viewActivity);
        if (dhChannel == null){
            return;
        }
        // A channel whose device is not in the cache gets no setup at all, because the title
        // choice below needs the device.
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        if (dhDevice == null){
            return;
        }
        this.deviceId = dhChannel.getDeviceId();
        this.channelId = dhChannel.getChannelId();
        // For a multi-channel device the title is the channel name, or empty if the channel has
        // none. A single-channel device shows the device name.
        String channelName = !TextUtils.isEmpty(dhChannel.getChannelName()) ?
                dhChannel.getChannelName() : "";
        state.setTitle(DeviceHelper.isMultiChannel(dhDevice) ? channelName : dhDevice.getName());
        Bundle bundle = new Bundle();
        bundle.putString("device_id", dhChannel.getDeviceId());
        bundle.putString("channel_id", dhChannel.getChannelId());
        bundle.putString("DATA_TYPE", "DATA_CHANNEL");
        state.setBundle(bundle);
        state.setTargetClass(DeviceBaseInfoActivity.class);
        state.setRequestCode(206);

        String picUrl = dhChannel.getPicUrl();
        // In auto cover mode the stored picUrl is replaced by the auto cover URL from the
        // provider. The mode comparison ignores case.
        if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(dhChannel.getPicType())) {
            picUrl = ProviderLocator.getDHDeviceCustomProvider().getAutoCoverUrl(dhChannel.getDeviceId(), dhChannel.getChannelId());
        }
        state.setImageUrl(picUrl);
    }

    public DeviceBaseInfoPresenter(T viewActivity, DHAp dhAp) {
        super(viewActivity);
        if (dhAp == null){
            return;
        }
        this.deviceId = dhAp.getDeviceId();
        this.channelId = dhAp.getApId();
        // An AP without a name is titled by its AP id.
        String apName = !TextUtils.isEmpty(dhAp.getApName()) ?
                dhAp.getApName() : dhAp.getApId();
        state.setTitle(apName);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", dhAp.getDeviceId());
        bundle.putSerializable("ap_id", dhAp.getApId());
        bundle.putString("DATA_TYPE", "DATA_AP");
        state.setBundle(bundle);
        state.setTargetClass(DeviceBaseInfoActivity.class);
        state.setRequestCode(206);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void release() {
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Events are ignored once the view is gone or inactive.
        if (viewRef.get() == null || !viewRef.get().isActive()){
            return;
        }
        // Only a FinishCallEvent whose action matches MODIFY_DEVICE_INFO, ignoring case, is
        // applied, and only when it carries a bundle.
        if (event instanceof FinishCallEvent && "MODIFY_DEVICE_INFO".equalsIgnoreCase(event.getAction())) {
            Bundle data = ((FinishCallEvent) event).getBundle();
            if (data == null) return;
            // The cover URL is applied only when the row shows an image.
            if(state.isShowImage() && data.containsKey("DEVICE_COVER_PICURL")) {
                String devicePicUrl = data.getString("DEVICE_COVER_PICURL");
                state.setImageUrl(devicePicUrl);
            }
            // When both DEVICE_NAME and CHANNEL_NAME are present for a multi-channel device, the
            // channel name is applied last and becomes the title.
            if (data.containsKey("DEVICE_NAME")) {
                String controlItemValue = data.getString("DEVICE_NAME");
                state.setTitle(controlItemValue);
            }
            if (data.containsKey("CHANNEL_NAME") && DeviceHelper.isMultiChannel(ProviderLocator.getDeviceCacheManager().getDevice(deviceId))) {
                String controlItemValue = data.getString("CHANNEL_NAME");
                state.setTitle(controlItemValue);
            }

        }
    }
}
