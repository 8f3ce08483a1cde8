/*
 * Presents a settings row for deleting a device, built either from a device or from a channel
 * whose device is looked up in the device cache. The constructor sets the row's visibility,
 * enablement and title, and it creates the model. Tapping the row shows a confirmation dialog
 * whose listener calls deleteDevice. deleteDevice sends a logout request through the model with a
 * fresh WeakHandler, and the result either notifies the home provider or shows an error tip.
 * release cancels the pending handler, frees the model and leaves both fields null.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;
import android.view.View;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceDeletePresenter<T extends BaseActionView, F extends DeviceModel> extends BasePresenter<T> {

    protected DHDevice device;
    protected F model;

    /**
     * Handler for the one delete request in flight. deleteDevice replaces it on each call and
     * release clears it.
     */
    protected ErrorHandler deleteTask;

    public DeviceDeletePresenter(T joyDeviceSetting, DHDevice dhDevice) {
        super(joyDeviceSetting);

        this.device = dhDevice;
        // With no device, the row keeps the state's initial settings and model stays null, so
        // deleteDevice must not run in that case.
        if (device == null) return;

        // 是否为普通通道设备
        boolean isOrdinaryChannelMode = DeviceCapability.isHy(device);

        state.setVisible(isOrdinaryChannelMode);
        state.setClickable(true);
        // launchTarget asks before deleting, with no target activity: the arrow makes the row tappable
        state.setShowArrow(true);

        // 是否为混杂模式
        boolean isFoglerModel = DeviceCapability.isSpecialMode();

        // 是否允许删除
        boolean shouldShowDelete = isFoglerModel ? DeviceHelper.isDeviceFunctionAvailable(device, DHDevice.Function.seniorConfigure.name()) : !device.isShare();

        // Outside special mode, a shared device gets a disabled row. In special mode, the
        // seniorConfigure function on the device decides instead.
        state.setEnabled(shouldShowDelete);

        // 标题
        state.setTitle(viewRef.get().getContext2().getString(StringRes.deleteDeviceTitle));

        // 初始化Model
        model = (F) new DeviceManagerImpl();
    }

    public DeviceDeletePresenter(T channelSetting, DHChannel dhChannel) {
        super(channelSetting);

        // The channel's device comes from the device cache. If the cache has none, the constructor
        // stops with model null and the state untouched.
        this.device = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        if (device == null) return;

        // 是否为多通道设备
        boolean multiChannel = DeviceCapability.canRebootChannel(dhChannel);

        // Visibility follows the channel reboot capability. This constructor sets no enabled flag,
        // so enablement keeps the state's initial value.
        state.setVisible(multiChannel);
        state.setClickable(true);
        // launchTarget asks before deleting, with no target activity: the arrow makes the row tappable
        state.setShowArrow(true);

        // 标题
        state.setTitle(viewRef.get().getContext2().getString(StringRes.deleteDeviceTitle));

        // 初始化Model
        model = (F) new DeviceManagerImpl();
    }

    @Override
    public void refresh() {

    }

    @Override
    public void launchTarget(View view) {
        String title = viewRef.get().getContext2().getString(StringRes.deleteDialogTitle);
        String msg = viewRef.get().getContext2().getString(StringRes.deleteDialogMessage);
        String cancel = viewRef.get().getContext2().getString(StringRes.deleteDialogButton);

        // The listener ignores the button index and flag it receives and always starts the
        // deletion. Which buttons reach it is up to showOptionDialog.
        showOptionDialog(title, msg, cancel, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog messageDialog, int i, boolean b) {
                deleteDevice();
            }
        });
    }

    /**
     * Needs device and model from a completed constructor. Any earlier handler is cancelled first,
     * so a late result from a previous attempt is not handled.
     */
    private void deleteDevice() {
        if (deleteTask != null) {
            deleteTask.cancel();
            deleteTask = null;
        }
        deleteTask = new WeakHandler<T>(viewRef) {
            @Override
            protected void onHandle(Message msg) {
                // The handler holds only a weak view reference, and results that arrive after the
                // view stops being active are dropped.
                if (!viewRef.get().isActive()) return;

                // what 1 means the logout succeeded. Otherwise arg1 holds an error code, which
                // ErrorCodeHelper maps to a string resource id for the toast.
                if (msg.what == 1) {
                    ProviderLocator.getHomeProvider().onDeviceDeleted(viewRef.get().getContext2());
                } else {
                    viewRef.get().showToastById(ErrorCodeHelper.getErrorTipId(msg.arg1));
                }
            }

            @Override
            protected void onPrepare() {
                viewRef.get().reload();
            }

            @Override
            public void onFinish() {
                viewRef.get().showErrorPage();
            }
        };
        model.logoutDevice(device.getDeviceId(), deleteTask);
    }

    @Override
    public void release() {
        if (deleteTask != null) {
            deleteTask.cancel();
            // Removing callbacks and messages as well as cancelling keeps results that are already
            // queued from being delivered after release.
            deleteTask.removeCallbacksAndMessages(null);
            deleteTask = null;
        }

        if (model != null) {
            model.release();
            model = null;
        }
    }
}
