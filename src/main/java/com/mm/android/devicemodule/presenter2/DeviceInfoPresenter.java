/*
 * Drives a device-detail settings screen for one of three kinds of item, an access point, a whole
 * device or a single channel, picked by the DATA_TYPE intent extra. dispatchIntentData is the
 * entry point: it stores the extras and device id, resolves the cached channel, AP and device
 * through ProviderLocator's cache manager, then fills the view and sets the online and
 * label-enabled states. Most later calls branch on mType and read those cached entities, so they
 * only see data after a dispatch with a non-empty device_id. Label requests go through mModel with
 * one WeakHandler at a time, and destroy releases both.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.helper.DeviceNavigator;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.contract.DeviceDetailPresenter;
import com.mm.android.devicemodule.contract.DeviceSettingView;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.DeviceLabelInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceInfoPresenter<T extends DeviceSettingView, F extends DeviceModel>
        extends BasePresenter<T> implements DeviceDetailPresenter {


    protected DHChannel  mChannel;
    String       mDeviceId;
    String       mChannelId;
    String       mApId;
    DHDevice     mDevice;
    Bundle       mData;
    DHAp         mAp;
    ErrorHandler handler;
    /**
     * The cast is unchecked because F is only known at compile time. destroy sets this field to
     * null, so showDeviceInfo must not run after destroy.
     */
    protected F  mModel = (F)new DeviceManagerImpl();
    /**
     * Holds the DATA_TYPE extra. Only "DATA_AP", "DATA_DEVICE" and "DATA_CHANNEL" match a branch;
     * any other value or null leaves the info texts as they are, disables the channel switch and
     * makes the online, locked and advanced-setting checks come out false.
     */
    private String mType;

    public DeviceInfoPresenter(T view) {
        super(view);
    }

    /**
     * Sets the view's online flag and the label-enabled state from whichever entity was resolved,
     * channel first. A channel is online when its status is not "offline" in any case and
     * DeviceHelper finds it configurable. With no channel, a non-empty AP id returns without
     * touching the view. A device is online only when it is not offline and has no shared channel,
     * so status "online" with a shared channel still gives setDeviceOnline(false).
     */
    private void updateOnlineStatus() {
        if (mChannel != null) {
            boolean enabled = !"offline".equalsIgnoreCase(mChannel.getStatus()) && DeviceHelper.isConfigurable(
                    mChannel);
            this.view.get().setDeviceOnline(enabled);
            this.updateEnabledState(enabled);
        } else {
            if (!TextUtils.isEmpty(this.mApId)) {
                return;
            }

            if (this.mDevice != null) {
                if (!"offline".equalsIgnoreCase(this.mDevice.getStatus()) && !(DeviceHelper.hasSharedChannel(
                        this.mDevice))) {
                    ((DeviceSettingView) this.view.get()).setDeviceOnline(true);
                    this.updateEnabledState(true);
                } else {
                    ((DeviceSettingView) this.view.get()).setDeviceOnline(false);
                    this.updateEnabledState(false);
                }
            }
        }
    }

    /**
     * Fills the header texts for the current mType, then sets row visibility and the channel
     * switch. Empty names and models become "". The model name wins over the raw model when
     * present: an empty model name with model "M1" shows "M1".
     */
    private void updateInfoViews() {
        if (TextUtils.equals(mType, "DATA_AP")) {
            if (mAp != null) {
                view.get()
                     .setCoverVisible(false);
                view.get()
                     .showSettingHint(TextUtils.isEmpty(mAp.getApName()) ? "" : mAp.getApName());
                view.get()
                     .showSettingValue(TextUtils.isEmpty(mAp.getApModel()) ? "" : mAp.getApModel());
                view.get()
                     .showSettingMessage(mAp.getApId());
            }
        } else if (TextUtils.equals(mType, "DATA_DEVICE")) {
            if (mDevice != null) {
                view.get()
                     .setCoverVisible(false);
                view.get()
                     .showSettingHint(TextUtils.isEmpty(mDevice.getName()) ? "" : mDevice.getName());
                String model = TextUtils.isEmpty(mDevice.getDeviceModel()) ? "" : mDevice.getDeviceModel();
                String title = mDevice.getDeviceModelName();
                view.get()
                     .showSettingValue(TextUtils.isEmpty(title) ? model : title);
            }
            // Shown even when the cached device was not found, because mDeviceId comes straight
            // from the intent.
            view.get()
                 .showSettingMessage(mDeviceId);
        } else if (TextUtils.equals(mType, "DATA_CHANNEL")) {
            if (mChannel != null) {
                String imgUrl = mChannel.getPicUrl();
                // In auto cover mode the stored picture URL is replaced by one the custom provider
                // builds from the device and channel ids.
                if (DHChannel.CoverMode.auto.name()
                                            .equalsIgnoreCase(mChannel.getPicType())) {
                    imgUrl = ProviderLocator.getDHDeviceCustomProvider()
                                            .getChannelCoverUrl(mChannel.getDeviceId(), mChannel.getChannelId());
                }
                view.get()
                     .showSettingPair(imgUrl, mChannel.getDeviceId());

                // The device name hint is skipped for multi-channel devices and when the device
                // was not resolved.
                if (mDevice != null && !DeviceHelper.isMultiChannel(mDevice)) {
                    view.get()
                         .showSettingHint(TextUtils.isEmpty(mDevice.getName()) ? "" : mDevice.getName());
                }
                view.get()
                     .showSettingTitle(TextUtils.isEmpty(mChannel.getChannelName()) ? ""
                                 : mChannel.getChannelName());
                // The model, id and flag texts come from a fresh cache lookup of mDeviceId rather
                // than mDevice. If that lookup returns null, those texts stay unset.
                DHDevice baseDev = ProviderLocator.getDeviceCacheManager()
                                                  .getDevice(this.mDeviceId);
                if (baseDev != null) {
                    String model = TextUtils.isEmpty(baseDev.getDeviceModel()) ? ""
                             : baseDev.getDeviceModel();
                    String title = baseDev.getDeviceModelName();
                    view.get()
                         .showSettingValue(TextUtils.isEmpty(title) ? model : title);

                    // A base station shows the channel code as the id; any other device shows the
                    // channel's device id. deleteDevice copies the same value.
                    view.get()
                         .showSettingMessage(DeviceHelper.isBaseStation(baseDev) ? mChannel.getChannelCode()
                                     : mChannel.getDeviceId());
                    view.get()
                         .setFlagWithText(DeviceHelper.isBaseStation(baseDev), baseDev.getName());
                }
            }
        }

        // A channel of a device with more than one channel hides the device item and device
        // settings, and shows the base-station row only for base stations. A single-channel
        // channel hides the channel item unless DeviceCapability.isDev() holds. AP and device
        // screens always hide the channel item.
        if (TextUtils.equals(mType, "DATA_CHANNEL") && (this.mDevice != null)) {
            if (this.mDevice.getChannelNum() > 1) {
                view.get()
                     .setDeviceItemVisible(false);
                view.get()
                     .setDeviceSettingVisible(false);
                view.get()
                     .setBaseStationVisible(DeviceHelper.isBaseStation(this.mDevice));
            } else {
                if (!DeviceCapability.isDev()) {
                    view.get()
                         .setChannelItemVisible(false);
                }
            }
        } else if (TextUtils.equals(mType, "DATA_AP") || TextUtils.equals(mType,
                "DATA_DEVICE")) {
            view.get()
                 .setChannelItemVisible(false);
        }

        updateChannelSwitch();
    }

    /**
     * Enabled for device screens and for channel screens whose device has at most one channel, a
     * count of 0 included. AP screens, an unresolved device or an unknown type leave it disabled.
     */
    private void updateChannelSwitch() {
        boolean switchEnable = false;
        if (TextUtils.equals(mType, "DATA_CHANNEL")) {
            //single channel
            if (mDevice != null && mDevice.getChannelNum() <= 1) {
                switchEnable = true;
            }
        } else if (TextUtils.equals(mType, "DATA_DEVICE")) {
            switchEnable = true;
        }
        view.get()
             .setChannelSwitchEnabled(switchEnable);
    }

    /**
     * Outside dev mode the label entry can only be enabled when the device is missing or has the
     * SCCode or TCM ability; otherwise it is disabled. Inside that case, multi-channel channel
     * screens, AP screens and devices with a shared channel force it off, and anything else
     * follows enabled. Example: a device screen whose device has TCM and no shared channel, with
     * enabled true, gives true.
     */
    private void updateEnabledState(boolean enabled) {
        if (DeviceCapability.isDev() || mDevice == null
                || mDevice.hasAbility("SCCode") || mDevice.hasAbility("TCM")) {
            // && binds tighter than ||, so this reads as "multi-channel channel screen" or "AP
            // screen" or "shared channel".
            if (TextUtils.equals(mType, "DATA_CHANNEL")
                    && (mDevice != null && mDevice.getChannelNum() > 1)
                    || (TextUtils.equals(mType, "DATA_AP")
                    || DeviceHelper.hasSharedChannel(mDevice))) {
                view.get()
                     .setDeviceLabelEnabled(false);
                return;
            }
            view.get()
                 .setDeviceLabelEnabled(enabled);
        } else {
            view.get()
                 .setDeviceLabelEnabled(false);
        }
    }

    /**
     * Resolves the cached entities named by the extras. mDeviceId must already be set, because all
     * three lookups are keyed on it. The device is looked up only when a device_id extra exists.
     * An empty channel or AP id leaves that entity null, while its id field keeps what the extra
     * held.
     */
    private void loadFromIntent(Intent intent) {
        if (intent.hasExtra("channel_id")) {
            this.mChannelId = intent.getStringExtra("channel_id");
            if (!TextUtils.isEmpty(this.mChannelId)) {
                this.mChannel = ProviderLocator.getDeviceCacheManager()
                                               .getChannel(this.mDeviceId, this.mChannelId);
            }
        }
        if (intent.hasExtra("ap_id")) {
            this.mApId = intent.getStringExtra("ap_id");
            if (!TextUtils.isEmpty(this.mApId)) {
                this.mAp = ProviderLocator.getDeviceCacheManager()
                                          .getAp(this.mDeviceId, this.mApId);
            }
        }
        if (intent.hasExtra("device_id")) {
            this.mDevice = ProviderLocator.getDeviceCacheManager()
                                          .getDevice(this.mDeviceId);
        }
        if (intent.hasExtra("DATA_TYPE")) {
            this.mType = intent.getStringExtra("DATA_TYPE");
        }
    }

    /**
     * Online state is known only for channel and device screens. An AP screen, an unknown type or
     * a missing entity gives false.
     */
    @Override
    public boolean isDeviceOnline() {
        if (TextUtils.equals(this.mType, "DATA_CHANNEL")) {
            if (this.mChannel != null) {
                return DeviceCapability.getChannelNetState(this.mChannel);
            }
        } else if (TextUtils.equals(this.mType, "DATA_DEVICE") && this.mDevice != null) {
            return DeviceCapability.getDevNetState(this.mDevice);
        }
        return false;
    }

    @Override
    public void showFragment(Fragment fragment) {
        DeviceNavigator.showDeviceSettingFragment(fragment, this.mChannel);
    }

    /**
     * Uses the same type split as isDeviceOnline. Channels report DeviceCapability.isNeedARC,
     * devices report their locked state, and everything else gives false.
     */
    @Override
    public boolean isDeviceLocked() {
        if (TextUtils.equals(this.mType, "DATA_CHANNEL")) {
            if (this.mChannel != null) {
                return DeviceCapability.isNeedARC(this.mChannel);
            }
        } else if (TextUtils.equals(this.mType, "DATA_DEVICE") && this.mDevice != null) {
            return DeviceCapability.getDevLockedState(this.mDevice);
        }

        return false;
    }

    /**
     * Advanced settings are enabled when the item may be configured and is either reachable or
     * locked. In dev mode permission comes from the seniorConfigure function; otherwise the item
     * must not be shared, and a channel also needs its device resolved. Example: a device screen
     * outside dev mode, with the device not shared, offline but locked, gives true; a shared
     * device gives false whatever its state.
     */
    @Override
    public void refreshDeviceDetail() {
        boolean enabled = false;
        if (TextUtils.equals(this.mType, "DATA_CHANNEL")) {
            if (this.mChannel != null) {
                boolean ret;
                if (DeviceCapability.isDev()) {
                    ret = DeviceHelper.isChannelFunctionAvailable(this.mChannel,
                            DHDevice.Function.seniorConfigure.name());
                } else {
                    ret = this.mDevice != null && !this.mDevice.isShare();
                }
                if (ret && (DeviceCapability.getChannelNetState(this.mChannel) || DeviceCapability.isNeedARC(
                        this.mChannel))) {
                    ret = true;
                } else {
                    ret = false;
                }
                enabled = ret;
            }
        } else {
            if (TextUtils.equals(this.mType, "DATA_DEVICE")) {
                if (this.mDevice != null) {
                    boolean ret;
                    if (DeviceCapability.isDev()) {
                        ret = DeviceHelper.isDeviceFunctionAvailable(this.mDevice,
                                DHDevice.Function.seniorConfigure.name());
                    } else {
                        ret = !this.mDevice.isShare();
                    }

                    if (ret
                            && (DeviceCapability.getDevNetState(this.mDevice) || DeviceCapability.getDevLockedState(
                            this.mDevice))) {
                        ret = true;
                    } else {
                        ret = false;
                    }
                    enabled = ret;
                }
            }
        }
        this.view.get()
                  .setAdvancedSettingEnabled(enabled);
    }

    /**
     * Opens the modify-password screen for mDeviceId on the view's activity.
     */
    @Override
    public void showDeviceMenu() {
        DeviceNavigator.openModifyPassword(view.get()
                                      .getActivity(), this.mDeviceId);
    }

    /**
     * Only sets the resolved channel's picture type and URL; with no channel the call does
     * nothing.
     */
    @Override
    public void saveDeviceName(String type, String url) {
        if (mChannel != null) {
            this.mChannel.setPicType(type);
            this.mChannel.setPicUrl(url);
        }
    }

    /**
     * Copies the id shown in the header to the clipboard, then shows the copied toast. If the
     * clipboard service is unavailable, nothing happens.
     */
    @Override
    public void deleteDevice() {
        ClipboardManager cm = (ClipboardManager)this.view.get()
                                                          .getActivity()
                                                          .getSystemService("clipboard");
        if (cm != null) {
            // The text depends on the type. AP uses the AP object's id, or the raw ap_id extra if
            // no AP was cached. Device uses the device's id. Channel uses the channel code for
            // base stations and the channel's device id otherwise. Any other type copies an empty
            // string.
            cm.setPrimaryClip(
                    ClipData.newPlainText(null, TextUtils.equals(this.mType, "DATA_AP")
                                    ? (this.mAp != null ? this.mAp.getApId() : this.mApId) : (TextUtils.equals(this.mType,
                                    "DATA_DEVICE")) ? this.mDevice.getDeviceId() : (
                                    TextUtils.equals(this.mType, "DATA_CHANNEL")) ? (
                                    DeviceHelper.isBaseStation(
                                            ProviderLocator.getDeviceCacheManager().getDevice(
                                                    this.mDeviceId)) ? this.mChannel.getChannelCode()
                                            : this.mChannel.getDeviceId()) : ""));

            view.get().showToastById(StringRes.copy_success);
        }
    }

    /**
     * Without extras nothing changes. With extras but an empty device_id, only mData and mDeviceId
     * are stored before returning. The order below matters: entities must be loaded before the
     * views read them, and updateOnlineStatus reaches mType and mDevice through
     * updateEnabledState.
     */
    @Override
    public void dispatchIntentData(Intent intent) {
        super.handleIntent(intent);
        if (intent.getExtras() != null) {
            this.mData = intent.getExtras();
            this.mDeviceId = intent.getStringExtra("device_id");

            if (TextUtils.isEmpty(this.mDeviceId)) {
                return;
            }
            loadFromIntent(intent);
            updateInfoViews();
            updateOnlineStatus();
        }
    }

    @Override
    public String getDeviceId() {
        // Returns mChannelId, which stays null until a dispatch carrying a channel_id extra.
        return mChannelId;
    }

    @Override
    public void showDeviceInfo() {
        // Any earlier request's handler is cancelled first, so only the latest reply reaches the
        // view. The new handler calls reload on prepare and showErrorPage on finish.
        if (handler != null) {
            handler.cancel();
            handler = null;
        }
        handler = new WeakHandler(this.view) {

            @Override
            public void onFinish() {
                ((DeviceSettingView) DeviceInfoPresenter.this.view.get()).showErrorPage();
            }

            @Override
            protected void onPrepare() {
                ((DeviceSettingView) DeviceInfoPresenter.this.view.get()).reload();
            }

            @Override
            protected void onHandle(Message msg) {
                // Success needs what == 1 and a resolved device. msg.obj is then taken as a
                // DeviceLabelInfo, given the model name (or model) as its type, and sent with the
                // device to the label screen. Any other reply shows the label-failed toast.
                if (msg.what == 1 && mDevice != null) {
                    DeviceLabelInfo labelInfo = (DeviceLabelInfo)msg.obj;
                    String model = TextUtils.isEmpty(mDevice.getDeviceModel()) ? ""
                            : mDevice.getDeviceModel();
                    String title = mDevice.getDeviceModelName();
                    labelInfo.setType(TextUtils.isEmpty(title) ? model : title);
                    DeviceNavigator.openDeviceLabel(((DeviceSettingView) DeviceInfoPresenter.this.view.get())
                                                   .getActivity(), mDevice, labelInfo);
                } else {
                    ((DeviceSettingView) DeviceInfoPresenter.this.view.get())
                         .showToastById(StringRes.get_label_failed);
                }
            }
        };

        mModel.deleteDeviceAccount(this.mDeviceId, (WeakHandler)handler);
    }

    @Override
    public void destroy() {
        if (this.mModel != null) {
            this.mModel.release();
            this.mModel = null;
        }
        if (this.handler != null) {
            this.handler.cancel();
            // Removing the queued callbacks and messages keeps a reply that arrives after teardown
            // from reaching the view.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    @Override
    public DHDevice getDevice() {
        return this.mDevice;
    }

    @Override
    public void setDeviceSelected(boolean isDeviceSelected) {
        if (this.mData != null) {
            if (DeviceCapability.isDev()) {
                if (!isDeviceSelected) {
                    this.mData.remove("channel_id");
                } else {
                    this.mData.putString("channel_id", this.mChannelId);
                }
            }
            this.mData.putString("DEVICE_NAME",
                    isDeviceSelected ? this.view.get().getSettingName() : this.view.get()
                                                                                    .getSettingValue());
            DeviceNavigator.openModifyDeviceName(this.view.get()
                                           .getActivity(), this.mData, 201);
        }
    }
}
