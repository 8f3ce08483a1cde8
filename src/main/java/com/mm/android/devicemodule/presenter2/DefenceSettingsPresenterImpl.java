/*
 * Loads the device and channel from the device cache using the intent's ids, sets which sections
 * and entries the view shows from the channel's capabilities, then reads each supported ability
 * switch and the detection sensitivity. Every switch is read and written through the net provider
 * by ability name; updateView marks the row busy until the answer comes, and showSwitch routes the
 * result to the matching view setter. A failed write puts the switch back to its previous state.
 * channelEnabled, worked out from permission, sharing and online state, locks the switch rows and
 * is passed to the schedule screen.
 */
package com.mm.android.devicemodule.presenter2;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.ChannelSwitchView;
import com.mm.android.devicemodule.contract.LargeSwitchView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.helper.DeviceNavigator;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.DefencePeriodListActivity;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

/**
 * The defence settings of one channel ("device_id", "channel_id"): the motion-detect (or mobile
 * detect), PIR, human-detect, smart-track and auto-zoom switches, read and written as the
 * channel's ability switches, the detection sensitivity, and the entries to the detection region,
 * the defence schedule and the PIR area. Switch rows are locked while the device is shared or
 * offline.
 */
public class DefenceSettingsPresenterImpl<T extends LargeSwitchView> extends BasePresenter<T> implements ChannelSwitchView {

    /**
     * Request code used when opening the sensitivity screen.
     */
    private static final int REQUEST_SENSITIVITY = 202;

    private final DeviceModel model = new DeviceManagerImpl();
    private DHDevice device;
    private DHChannel channel;
    /**
     * -1 until the sensitivity is read or set; it is passed to the sensitivity screen as it
     * stands.
     */
    private int sensitivity = -1;
    /**
     * True until dispatchIntentData works it out from the channel or setChannelEnabled changes it.
     */
    private boolean channelEnabled = true;

    public DefenceSettingsPresenterImpl(T view) {
        super(view);
    }

    private T getView() {
        T v = view.get();
        return v != null && v.isActive() ? v : null;
    }

    private String deviceId() {
        // Both ids come from the cached channel, not the intent, and are null until a channel is
        // found.
        return channel == null ? null : channel.getDeviceId();
    }

    private String channelId() {
        return channel == null ? null : channel.getChannelId();
    }

    /** Motion detection is switched as mobileDetect on devices that report MobileDetect. */
    private String motionAbility() {
        // The name chosen here is the key for reads, writes and showSwitch, which is why
        // showSwitch accepts both motionDetect and mobileDetect for the motion switch.
        return DeviceCapability.hasMobileDetect(channel) ? DHDevice.AbilitysSwitch.mobileDetect.name()
                : DHDevice.AbilitysSwitch.motionDetect.name();
    }

    private String humanAbility() {
        // HumanDetect is preferred; a device without it is switched as headerDetect.
        return channel != null && channel.hasAbilityInDevice("HumanDetect") ? DHDevice.AbilitysSwitch.humanDetect.name()
                : DHDevice.AbilitysSwitch.headerDetect.name();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        if (intent == null) {
            return;
        }
        String deviceId = intent.getStringExtra("device_id");
        String channelId = intent.getStringExtra("channel_id");
        // Without "device_id" neither field is replaced, and with no channel the view is left
        // untouched.
        if (deviceId != null) {
            device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
        }
        T v = getView();
        if (v == null || channel == null) {
            return;
        }
        // Doorbell models hide the motion section, the sensitivity row and the region row even
        // when the channel reports motion detect.
        boolean doorbell = device != null && DeviceHelper.isDoorbellModel(device);
        boolean motion = !doorbell && DeviceCapability.hasMotionDetect(channel);
        boolean pir = DeviceCapability.hasPirAlarm(channel) || DeviceCapability.hasPirV3Alarm(channel);
        v.setMotionDetectSectionVisible(motion);
        v.setSectionVisible(pir);
        v.setSensitivityVisible(motion);
        v.setRemoteItemVisible(motion);
        v.setSettingEntryVisible(true);
        // The PIR area entry needs the PirV3 capability; the plain PIR alarm shows only the PIR
        // section.
        v.setExtraSettingEntryVisible(pir && DeviceCapability.hasPirV3Alarm(channel));
        // For example, an online shared channel with configure permission still gets false, which
        // locks the rows.
        channelEnabled = DeviceCapability.checkChannelPermission(channel, DHDevice.Function.configure.name())
                && !channel.isShared() && !DeviceCapability.isChannelOffline(channel);
        v.opeDeviceLockContent(channelEnabled);
        refreshChannel();
    }

    @Override
    public void handleIntent(Intent intent) {
        dispatchIntentData(intent);
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    @Override
    public DHChannel getChannel() {
        return channel;
    }

    @Override
    public boolean isHumanDetectSupported() {
        // Either ability counts as support; humanAbility then decides which switch name is used.
        return channel != null && (channel.hasAbilityInDevice("HeaderDetect") || channel.hasAbilityInDevice("HumanDetect"));
    }

    private boolean isSmartTrackSupported() {
        return channel != null && channel.hasAbilityInDevice("SmartTrack");
    }

    private boolean isAutoZoomSupported() {
        return channel != null && channel.hasAbilityInDevice("AutoZoomFocus");
    }

    /** Reads every switch the channel has and the detection sensitivity. */
    @Override
    public void refreshChannel() {
        if (channel == null) {
            return;
        }
        T v = getView();
        if (v == null) {
            return;
        }
        // Each read is separate and answers may come in any order; showSwitch keys on the ability
        // name, so the order does not matter.
        readSwitch(motionAbility());
        if (DeviceCapability.hasPirAlarm(channel) || DeviceCapability.hasPirV3Alarm(channel)) {
            readSwitch(DHDevice.AbilitysSwitch.alarmPIR.name());
        }
        if (isHumanDetectSupported()) {
            readSwitch(humanAbility());
        } else {
            // Without human detection, the loading state for that row is cleared at once, because
            // no read will answer for it.
            v.setHeaderAndSmartTrackLoading(false);
        }
        if (isSmartTrackSupported()) {
            readSwitch(DHDevice.AbilitysSwitch.smartTrack.name());
        } else {
            // Without smart track the whole auto-zoom section is hidden; the auto-zoom item is
            // also hidden below when auto zoom is not supported.
            v.setAutoZoomSectionVisible(false);
        }
        if (isAutoZoomSupported()) {
            readSwitch(DHDevice.AbilitysSwitch.autoZoomFocus.name());
        } else {
            v.setAutoZoomItemVisible(false);
        }
        loadSensitivity();
    }

    private void readSwitch(final String ability) {
        T v = getView();
        if (v != null) {
            // Marks the row busy before the request; the answer clears it whether the read
            // succeeded or failed.
            v.updateView(ability, true);
        }
        ProviderLocator.getDHDeviceNetProvider().getAbilitySwitch(deviceId(), channelId(), ability,
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        T v = getView();
                        if (v == null) {
                            return;
                        }
                        v.updateView(ability, false);
                        // Only a Boolean obj counts as a result; anything else is handled as a
                        // failed read.
                        if (msg.what == 1 && msg.obj instanceof Boolean) {
                            showSwitch(ability, (Boolean) msg.obj);
                        } else {
                            v.setMotionAndAlarmName(StringRes.abilityStatusLoadFailed);
                        }
                    }
                });
    }

    private void showSwitch(String ability, boolean on) {
        T v = getView();
        if (v == null) {
            return;
        }
        if (ability.equals(DHDevice.AbilitysSwitch.motionDetect.name()) || ability.equals(DHDevice.AbilitysSwitch.mobileDetect.name())) {
            v.setMotionChecked(on);
        } else if (ability.equals(DHDevice.AbilitysSwitch.alarmPIR.name())) {
            v.setMobileDetectChecked(on);
        } else if (ability.equals(DHDevice.AbilitysSwitch.headerDetect.name()) || ability.equals(DHDevice.AbilitysSwitch.humanDetect.name())) {
            v.setHeaderDetect(on);
        } else if (ability.equals(DHDevice.AbilitysSwitch.smartTrack.name())) {
            v.setSmartTrack(on);
            // Auto zoom appears only while smart track is on and supported, so switching smart
            // track off hides it.
            v.setAutoZoomItemVisible(on && isAutoZoomSupported());
        } else if (ability.equals(DHDevice.AbilitysSwitch.autoZoomFocus.name())) {
            v.setAutoZoomChecked(on);
        }
    }

    private void writeSwitch(final String ability, final boolean on) {
        T v = getView();
        if (v == null || channel == null) {
            return;
        }
        v.updateView(ability, true);
        ProviderLocator.getDHDeviceNetProvider().setAbilitySwitch(deviceId(), channelId(), ability, on,
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        T v = getView();
                        if (v == null) {
                            return;
                        }
                        v.updateView(ability, false);
                        if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                            showSwitch(ability, on);
                        } else {
                            v.showToastById(StringRes.devicemanager_set_failed);
                            // On failure the switch is shown as !on, the state it had before the
                            // user flipped it.
                            showSwitch(ability, !on);
                        }
                    }
                });
    }

    private void loadSensitivity() {
        // Sensitivity is read only for channels with motion detect; otherwise no request is made.
        if (!DeviceCapability.hasMotionDetect(channel)) {
            return;
        }
        // deleteCruise answers with a MotionRegionInfo, and its stall value is used as the
        // sensitivity level.
        model.deleteCruise(deviceId(), channelId(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                if (msg.what == 1 && msg.obj instanceof MotionRegionInfo) {
                    sensitivity = ((MotionRegionInfo) msg.obj).getStall();
                    v.setSensitivityLevel(sensitivity);
                } else {
                    v.setSensitivityName(StringRes.abilityStatusLoadFailed);
                }
            }
        });
    }

    @Override
    public void switchMotionDetect(boolean on) {
        writeSwitch(motionAbility(), on);
    }

    @Override
    public void switchAlarmPir(boolean on) {
        writeSwitch(DHDevice.AbilitysSwitch.alarmPIR.name(), on);
    }

    @Override
    public void switchHumanDetect(boolean on) {
        writeSwitch(humanAbility(), on);
    }

    @Override
    public void switchSmartTrack(boolean on) {
        writeSwitch(DHDevice.AbilitysSwitch.smartTrack.name(), on);
    }

    @Override
    public void switchAutoZoom(boolean on) {
        writeSwitch(DHDevice.AbilitysSwitch.autoZoomFocus.name(), on);
    }

    /** The level the sensitivity screen saved. */
    @Override
    public void setSensitivity(int level) {
        // Only the field changes; the view's label is not updated here.
        sensitivity = level;
    }

    private Activity getActivity() {
        T v = view.get();
        return v != null && v.getContext2() instanceof Activity ? (Activity) v.getContext2() : null;
    }

    /** The detection region is edited on the preview settings page. */
    @Override
    public void onRemoteItemClick() {
        Activity activity = getActivity();
        if (activity != null && channel != null) {
            DeviceNavigator.openPreviewSetting(activity, deviceId(), channelId());
        }
    }

    @Override
    public void onSensitivityItemClick() {
        Activity activity = getActivity();
        if (activity != null && channel != null) {
            // Passes the current level (-1 if it was never loaded), whether mobile detect is used,
            // and REQUEST_SENSITIVITY.
            DeviceNavigator.openDetectionSensitivity(activity, deviceId(), channelId(), sensitivity,
                    DeviceCapability.hasMobileDetect(channel), REQUEST_SENSITIVITY);
        }
    }

    /** The defence schedule. */
    @Override
    public void onSettingEntryClick() {
        Activity activity = getActivity();
        if (activity != null && channel != null) {
            // The last argument is true when the switch rows are locked.
            DefencePeriodListActivity.startPeriodList(activity, deviceId(), channelId(), !channelEnabled);
        }
    }

    /** The PIR detection area. */
    @Override
    public void onExtraSettingEntryClick() {
        Activity activity = getActivity();
        if (activity != null && channel != null) {
            DeviceNavigator.openPirArea(activity, deviceId(), channelId());
        }
    }

    // ChannelSwitchView's generic members.

    @Override
    public void setChannelEnabled(boolean enabled) {
        // The field and the view's lock change together, so a later opening of the schedule passes
        // the new state.
        channelEnabled = enabled;
        T v = getView();
        if (v != null) {
            v.opeDeviceLockContent(enabled);
        }
    }

    @Override
    public boolean isChannelEnabled() {
        return channelEnabled;
    }

    @Override
    public void setChannelVisible(boolean visible) {
    }

    @Override
    public void selectChannel(int position) {
    }

    @Override
    public void clearChannel() {
    }

    @Override
    public void showChannelError() {
        T v = getView();
        if (v != null) {
            v.showErrorPage();
        }
    }

    @Override
    public void setChannelOn(boolean on) {
        // Both generic channel setters write the motion switch.
        switchMotionDetect(on);
    }

    @Override
    public void setChannelChecked(boolean checked) {
        switchMotionDetect(checked);
    }

    @Override
    public void hideChannel() {
    }

    @Override
    public void setChannelLocked(boolean locked) {
        // Locked is the inverse of enabled.
        setChannelEnabled(!locked);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The model is released after the base destroy runs.
        model.release();
    }
}
