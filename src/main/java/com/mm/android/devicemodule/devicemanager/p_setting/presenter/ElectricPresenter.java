/*
 * Shows a battery percentage row for a device, an AP or a channel. Each constructor decides
 * visibility from the offline state and abilities, and records device, itemId and childType.
 * refresh rebuilds a DeviceManagerImpl model and electricHandler. Depending on childType and the
 * device model, it either issues one model request, whose result the handler turns into text, or
 * points the row at the common electric sub page. The handler accepts either a DeviceEletricInfo,
 * using its minimum reading, or a plain Integer. release runs the parent's release, then tears
 * down the handler and the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

public class ElectricPresenter<T extends BaseActionView> extends ConfirmablePresenter<T> {
    /**
     * Recreated on each refresh and released in release.
     */
    protected DeviceModel model;
    protected DHDevice device;
    protected ErrorHandler electricHandler;
    protected String itemId;
    /**
     * Stays null for the device constructor, so refresh takes its final else branch for a plain
     * device.
     */
    protected Constants.ChildType childType;

    public ElectricPresenter(T viewActivity, DHDevice dhDevice) {
        super(viewActivity, dhDevice.getDeviceId());
        // When the device is offline or lacks the Electric ability, the row is hidden and device
        // stays null.
        boolean available = !dhDevice.isOffline() && dhDevice.hasAbility("Electric");
        state.setVisible(available);
        if (!available) {
            return;
        }
        this.device = dhDevice;
        state.setTitle(viewRef.get().getContext2().getString(R.string.device_setting_electric));
    }

    public ElectricPresenter(T viewActivity, DHAp dhAp) {
        super(viewActivity, dhAp.getDeviceId());
        // An online AP qualifies through the ElecInfo ability or by being a SmartLock, with the
        // type matched ignoring case.
        boolean available = !DeviceHelper.isApOffline(dhAp)
                && (dhAp.hasAbility("ElecInfo")
                    || DHAp.ApType.SmartLock.name().equalsIgnoreCase(dhAp.getApType()));
        state.setVisible(available);
        if (!available) {
            return;
        }
        state.setTitle(viewRef.get().getContext2().getString(R.string.device_setting_electric));
        device = dhAp.getDhDevice();
        itemId = dhAp.getApId();
        childType = Constants.ChildType.AP;
    }

    public ElectricPresenter(T viewActivity, DHChannel dhChannel) {
        super(viewActivity, dhChannel.getDeviceId());
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        // 设备、通道或特定机型任一支持电量即可
        int index = dhDevice.hasAbility("Electric") ? 1 : 0;
        // index ends as 1 if any of the five checks holds, and 0 otherwise. For example, a
        // doorbell whose device and channel both lack Electric still gets index 1.
        index |= dhChannel.hasAbility("Electric") ? 1 : 0;
        index |= DeviceHelper.isK5(dhDevice) ? 1 : 0;
        index |= DeviceHelper.isBaseStation(dhDevice) ? 1 : 0;
        index |= DeviceHelper.isDoorbellModel(dhDevice) ? 1 : 0;
        // The row also needs an online channel and the configure permission as checked by
        // checkChannelPermission.
        boolean available = !DeviceCapability.isChannelOffline(dhChannel)
                && index == 1 && DeviceCapability.checkChannelPermission(dhChannel, DHDevice.Function.configure.name());
        state.setVisible(available);
        if (!available) {
            return;
        }
        state.setTitle(viewRef.get().getContext2().getString(R.string.device_setting_electric));
        // A shared channel that lacks configure is marked no-permission, and device, itemId and
        // childType stay unset.
        boolean noPermission = dhChannel.isShared() && !DeviceHelper.isChannelFunctionAvailable(dhChannel, DHDevice.Function.configure.name());
        state.setNoPermission(noPermission);
        if (noPermission) {
            return;
        }
        device = dhDevice;
        itemId = dhChannel.getChannelId();
        childType = Constants.ChildType.CHANNEL;
    }

    @Override
    public void refresh() {
        // A new model and handler are created on every refresh; the previous ones are released first.
        if (electricHandler != null) {
            electricHandler.cancel();
            electricHandler.removeCallbacksAndMessages(null);
        }
        if (model != null) {
            model.release();
        }
        model = new DeviceManagerImpl();
        electricHandler = new WeakHandler<T>(viewRef) {
            @Override
            protected void onHandle(Message msg) {
                if (!viewRef.get().isActive()){
                    return;
                }
                if (msg.what == 1) {
                    Object obj = msg.obj;
                    int electricValue;
                    if (obj instanceof DeviceEletricInfo) {
                        DeviceEletricInfo electricValueInfo = (DeviceEletricInfo) obj;
                        electricValue = electricValueInfo.getMinElectric();
                    } else {
                        electricValue = (Integer) obj;
                    }
                    // A negative reading shows the not-installed text. Otherwise the number gets a
                    // percent sign, so 80 becomes "80%". A failed request shows the default value
                    // text.
                    if (electricValue < 0) {
                        state.setValue(viewRef.get().getContext2().getString(R.string.device_setting_ap_electric_not_installed));
                    } else {
                        state.setValue(electricValue + "%");
                    }
                } else {
                    state.setValue(viewRef.get().getContext2().getString(R.string.device_setting_default_value));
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

        // Each branch that issues a model request disables the row. Only the ordinary channel
        // branch leaves the row enabled and points it at the sub page instead of making a request.
        if (childType == Constants.ChildType.AP) {
            state.setEnabled(false);
            model.modifyDevicePassword(device.getDeviceId(), itemId, electricHandler);
        } else if (childType == Constants.ChildType.CHANNEL) {
            // Base stations are checked before the doorbell and VD2 test, so a device matching
            // both takes this branch.
            if (DeviceHelper.isBaseStation(device)) {
                state.setEnabled(false);
                model.checkDeviceOnline(device.getDeviceId(), itemId, electricHandler);
            } else if (DeviceHelper.isDoorbellModel(device) || DeviceHelper.isVd2(device)) {
                state.setEnabled(false);
                // isSpecialMode selects which model call serves doorbell and VD2 channels.
                if (DeviceCapability.isSpecialMode()) {
                    model.getDeviceCount(device.getDeviceId(), electricHandler);
                } else {
                    model.clearDeviceRecord(device.getDeviceId(), electricHandler);
                }
            } else {
                // The sub page gets the channel read again from the cache by device id and itemId,
                // plus the SUB_PAGE_DEVICE_ELECTRIC page type.
                Bundle bundle = new Bundle();
                bundle.putSerializable("DHCHANNEL_INFO", ProviderLocator.getDeviceCacheManager().getChannel(device.getDeviceId(), itemId));
                bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_DEVICE_ELECTRIC");
                state.setTargetClass(CommonSubPageActivity.class);
                state.setBundle(bundle);
            }
        } else {
            // Reached for a plain device, whose childType is never set.
            state.setEnabled(false);
            model.clearDeviceRecord(device.getDeviceId(), electricHandler);
        }

    }

    @Override
    public void release() {
        // The parent's release runs first. The handler and model are then nulled, so a later
        // refresh starts from new instances.
        super.release();
        if (electricHandler != null) {
            electricHandler.cancel();
            electricHandler.removeCallbacksAndMessages(null);
            electricHandler = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
