/*
 * Presents the camera on/off switch for one channel as a setting item. The constructor uses the
 * channel to decide whether the item is available and enabled, and seeds the checked state from
 * the channel's camera status. onCreate may then replace that state from a saved bundle.
 * onActionClick sends the switch request through the device net provider. The state, the channel
 * and the device cache change only when a success reply arrives, and release cancels the pending
 * handler.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

public class ChannelCameraPresenter<T extends BaseActionView> extends BasePresenter<T> {
    /**
     * Handler for the current switch request. A click replaces it and release clears it.
     */
    protected ErrorHandler toggleCallback;
    protected DHChannel channel;

    public ChannelCameraPresenter(T view, DHChannel channel) {
        super(view);

        this.channel = channel;
        if (channel == null)
            return;

        // A channel without the close-camera capability gets an unavailable item, and the rest of
        // setup is skipped.
        boolean available = DeviceCapability.hasCloseCamera(channel);
        state.setAvailable(available);

        if (!available)
            return;
        // A shared channel that lacks the configure function is disabled. An owned channel, or a
        // shared one that has configure, stays enabled.
        boolean shared = channel.isShared() && !DeviceHelper.isChannelFunctionAvailable(channel, DHDevice.Function.configure.name());
        state.setEnabled(!shared);

        state.setTitle(viewRef.get().getContext2().getString(StringRes.camera_switch_title));
        // Checked means the camera status equals "on", compared without case, so a null or any
        // other status starts unchecked.
        state.setChecked(DHChannel.CameraStatus.on.name().equalsIgnoreCase(this.channel.getCameraStatus()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The saved value is used only when all three keys exist and the stored device and
            // channel ids match this channel, compared without case. State saved for another
            // channel is ignored.
            if (savedInstanceState.containsKey("DEVICE_SETTING_RESPONSE_DATA")
                    && savedInstanceState.containsKey("channel_id")
                    && savedInstanceState.containsKey("device_id")
                    && channel != null) {

                String channelId = savedInstanceState.getString("channel_id");
                String deviceId = savedInstanceState.getString("device_id");

                if (channel.getDeviceId().equalsIgnoreCase(deviceId)
                        && channel.getChannelId().equalsIgnoreCase(channelId)) {
                    boolean on = savedInstanceState.getBoolean("DEVICE_SETTING_RESPONSE_DATA");
                    state.setChecked(on);
                }
            }
        }
    }

    @Override
    public void onActionClick(final View view) {

        if (channel == null)
            return;

        // Cancels and drops the previous handler so that only one toggle handler is held at a
        // time.
        if (toggleCallback != null) {
            toggleCallback.cancel();
            toggleCallback = null;
        }

        // The value sent is the opposite of the current checked state. The state itself changes
        // only in the success branch below.
        final boolean turnOn = !state.isChecked();

        toggleCallback = new WeakHandler<T>(viewRef) {
            @Override
            protected void onHandle(Message msg) {
                if (!viewRef.get().isActive())
                    return;

                // A what of 1 with a true payload is the only success path. A false payload and
                // any other what both show the same failure toast.
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        state.setChecked(turnOn);
                        channel.setCameraStatus(turnOn ? DHChannel.CameraStatus.on.name()
                                : DHChannel.CameraStatus.off.name());
                        // Stores the channel's new camera status string in the device cache, keyed
                        // by device id and channel id.
                        ProviderLocator.getDeviceCacheManager().setChannelVolume(channel.getDeviceId(), channel.getChannelId(), channel.getCameraStatus());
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

        // When the new value is true, the request is sent only from the confirm dialog's button
        // listener. Otherwise false is sent at once.
        if (turnOn) {
            showConfirmDialog(viewRef.get().getContext2().getString(StringRes.close_camera_dialog_title), viewRef.get().getContext2().getString(StringRes.close_camera_dialog_message),
                    new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int id, boolean isCheck) {
                            ProviderLocator.getDHDeviceNetProvider().setAbilitySwitch(channel.getDeviceId(),
                                    channel.getChannelId(), DHDevice.AbilitysSwitch.closeCamera.name(), true,
                                    toggleCallback);
                        }
                    });
        } else {
            ProviderLocator.getDHDeviceNetProvider().setAbilitySwitch(channel.getDeviceId(),
                    channel.getChannelId(), DHDevice.AbilitysSwitch.closeCamera.name(), false,
                    toggleCallback);
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public void release() {
        if (toggleCallback != null) {
            toggleCallback.cancel();
            toggleCallback.removeCallbacksAndMessages(null);
            toggleCallback = null;
        }
    }
}
