/*
 * Presenter for a device's sound settings. It reads the alarm sound switch, toggles it, and
 * fetches the decibel value to show as a level name. dispatchIntentData resolves the device and
 * channel from the cache, and hasDecibelAbility and lacksSeniorConfigure then read them. Each
 * request cancels the handler still held for it before creating a new one, and destroy cancels all
 * three handlers and drops their queued messages.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.contract.RecordView;
import com.mm.android.devicemodule.contract.ToggleView;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import app.provider.ProviderLocator;

public class SoundVolumePresenter<T extends RecordView, F extends DeviceModel> extends BasePresenter<T> implements ToggleView {
    /**
     * Pending handler for the alarm sound read. It is cancelled before being replaced and again in
     * destroy.
     */
    ErrorHandler alarmSoundTask;
    protected String channelId;
    protected String deviceId;
    protected F model = (F) new DeviceManagerImpl();
    ErrorHandler switchTask;
    ErrorHandler volumeTask;
    /**
     * Both are resolved from the device cache in dispatchIntentData. They stay null until then, or
     * when the cache has no entry.
     */
    private DHChannel channel = null;
    private DHDevice device;

    public SoundVolumePresenter(T t0) {
        super(t0);
    }

    // Maps a decibel value to its display text
    private String volumeLabel(int volume) {
        // Negative values skip every range check and fall through to the last line. Examples: 45
        // gives name 1, 65 gives name 3, 75 gives name 4, and 85, 95, 150 or -5 all give name 5.
        if (volume >= 0) {
            if (volume > 100) {
                return this.view.get().getContext2().getString(StringRes.volumeLevelName5);
            }
            if (volume >= 0 && volume <= 50) {
                return this.view.get().getContext2().getString(StringRes.volumeLevelName1);
            }
            if (volume > 50 && volume <= 60) {
                return this.view.get().getContext2().getString(StringRes.volumeLevelName2);
            }
            if (volume > 60 && volume <= 70) {
                return this.view.get().getContext2().getString(StringRes.volumeLevelName3);
            }
            if (volume > 70 && volume <= 80) {
                return this.view.get().getContext2().getString(StringRes.volumeLevelName4);
            }
            if (volume > 80 && volume <= 90) {
                return this.view.get().getContext2().getString(StringRes.volumeLevelName5);
            }
            if (volume > 90) {
                return this.view.get().getContext2().getString(StringRes.volumeLevelName5);
            }
        }
        return this.view.get().getContext2().getString(StringRes.volumeLevelName5);
    }

    @Override
    public boolean hasDecibelAbility() {
        // False when the device was not found in the cache.
        return this.device != null && this.device.hasAbility("CheckAbDecible");
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.handleIntent(intent);
        // intent is dereferenced without a null check. A missing key keeps the id already
        // held, and the device and channel are looked up from the cache either way, so either can
        // end up null.
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            if (bundle.containsKey("device_id")) {
                this.deviceId = intent.getExtras().getString("device_id");
            }
            if (bundle.containsKey("channel_id")) {
                this.channelId = intent.getExtras().getString("channel_id");
            }
            this.device = ProviderLocator.getDeviceCacheManager().getDevice(this.deviceId);
            this.channel = ProviderLocator.getDeviceCacheManager().getChannel(this.deviceId, this.channelId);
        }
    }

    @Override
    public boolean lacksSeniorConfigure() {
        // True when the channel resolved at dispatch time lacks the seniorConfigure function.
        return !app.device.util2.DeviceHelper.isChannelFunctionAvailable(this.channel, DHDevice.Function.seniorConfigure.name());
    }

    @Override
    public void setAlarmSoundEnabled(final boolean enabled) {
        // Only the newest toggle keeps its handler in the field, which is the one destroy will
        // cancel.
        if (this.switchTask != null) {
            this.switchTask.cancel();
            this.switchTask = null;
        }
        this.switchTask = new WeakHandler(this.view) {
            @Override
            protected void onHandle(Message msg) {
                // Success confirms the requested state. Failure shows a toast and sets the switch
                // back to the opposite of what was asked.
                if (msg.what == 1) {
                    ((RecordView) SoundVolumePresenter.this.view.get()).onSwitchStateChanged(enabled, true);
                } else {
                    ((RecordView) SoundVolumePresenter.this.view.get()).showToastById(StringRes.alarm_sound_switch_failed);
                    ((RecordView) SoundVolumePresenter.this.view.get()).onSwitchStateChanged(!enabled, false);
                }
            }

            @Override
            protected void onPrepare() {
                ((RecordView) SoundVolumePresenter.this.view.get()).showSwitchLoading();
            }

            @Override
            public void onFinish() {
                ((RecordView) SoundVolumePresenter.this.view.get()).hideSwitchLoading();
            }
        };
        // The switch is addressed on the whole device by the abAlarmSound ability name, not per
        // channel.
        ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(this.deviceId, DHDevice.AbilitysSwitch.abAlarmSound.name(), enabled, this.switchTask);
    }

    @Override
    public void loadAlarmSound() {
        if (this.alarmSoundTask != null) {
            this.alarmSoundTask.cancel();
            this.alarmSoundTask = null;
        }
        this.alarmSoundTask = new WeakHandler(this.view) {
            @Override
            protected void onHandle(Message msg) {
                if (msg.what == 1) {
                    // On success msg.obj is a Boolean giving the current state. On failure only
                    // the switch label is shown.
                    boolean enabled = ((Boolean) msg.obj).booleanValue();
                    ((RecordView) SoundVolumePresenter.this.view.get()).onSwitchStateChanged(enabled, true);
                } else {
                    ((RecordView) SoundVolumePresenter.this.view.get()).showSwitchName();
                }
            }

            @Override
            protected void onPrepare() {
                ((RecordView) SoundVolumePresenter.this.view.get()).showSwitchLoading();
            }

            @Override
            public void onFinish() {
                ((RecordView) SoundVolumePresenter.this.view.get()).hideSwitchLoading();
            }
        };
        ProviderLocator.getDHDeviceNetProvider().getAbilityStatus(this.deviceId, DHDevice.AbilitysSwitch.abAlarmSound.name(), this.alarmSoundTask);
    }

    @Override
    public void destroy() {
        if (this.model != null) {
            this.model.release();
            this.model = null;
        }
        if (this.alarmSoundTask != null) {
            this.alarmSoundTask.cancel();
            // removeCallbacksAndMessages(null) drops every message still queued on the handler, so
            // no queued result is delivered after teardown.
            this.alarmSoundTask.removeCallbacksAndMessages(null);
            this.alarmSoundTask = null;
        }
        if (this.switchTask != null) {
            this.switchTask.cancel();
            this.switchTask.removeCallbacksAndMessages(null);
            this.switchTask = null;
        }
        if (this.volumeTask != null) {
            this.volumeTask.cancel();
            this.volumeTask.removeCallbacksAndMessages(null);
            this.volumeTask = null;
        }
    }

    @Override
    public void loadSoundVolume() {
        if (this.volumeTask != null) {
            this.volumeTask.cancel();
            this.volumeTask = null;
        }
        WeakHandler volumeHandler = new WeakHandler(this.view) {
            @Override
            protected void onHandle(Message msg) {
                if (msg.what == 1) {
                    ((RecordView) SoundVolumePresenter.this.view.get()).setSoundVolume(SoundVolumePresenter.this.volumeLabel(((Integer) msg.obj).intValue()));
                    return;
                }
                ((RecordView) SoundVolumePresenter.this.view.get()).showVolumeName();
            }

            @Override
            protected void onPrepare() {
                ((RecordView) SoundVolumePresenter.this.view.get()).showVolumeLoading();
            }

            @Override
            public void onFinish() {
                ((RecordView) SoundVolumePresenter.this.view.get()).hideVolumeLoading();
            }
        };
        // Stored so the next loadSoundVolume or destroy can cancel it.
        this.volumeTask = volumeHandler;
        // Requested for the device with the decible volume type.
        this.model.setSoundVolume(this.deviceId, DHDevice.SoundVolumeType.decible, volumeHandler);
    }
}
