/*
 * Presenter for a device's alarm-sound page. It reads the device from the cache by the intent's
 * device_id, answers which switches and rings the device supports, and loads or sets each switch
 * and ring through the SaaS provider. Every request builds a BusinessRunnable whose execute makes
 * the provider call and posts the result with what 1 to a main-thread Handler. handleMessage then
 * updates the view, unless the view is gone or inactive. The last confirmed switch states are kept
 * in deviceSoundOn and accessorySoundOn, and a failed set falls back to them.
 */
package com.mm.android.devicemodule.mvp.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.devicemodule.contract.ConfigView;
import com.mm.android.devicemodule.contract.SwitchView;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.bridge.BusinessRunnable;
import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

/**
 * The device and accessory alarm-sound switches of one device, and the ring each of them plays.
 * The device sound goes through transfer.alarm.AlarmSoundGet/Set, the accessory sound through
 * things.ap.GetApAlarmSound/SetApAlarmSound; a sound value of "off" means silent. Ring names come
 * from the device's ringtone config for the relate type (device or accessory).
 */
public class AlarmSoundPresenter<T extends ConfigView> extends BasePresenter<T> implements SwitchView {

    private static final int TIMEOUT = 15000;
    /**
     * Values sent by the set calls. SOUND_OFF also counts as off when a state is read back.
     */
    static final String SOUND_ON = "on";
    static final String SOUND_OFF = "off";

    private String deviceId;
    private DHDevice device;
    /**
     * Last state confirmed by the device, false until a load or set succeeds. Used to restore the
     * switch after a failed set.
     */
    private boolean deviceSoundOn;
    private boolean accessorySoundOn;

    public AlarmSoundPresenter(T view) {
        super(view);
    }

    /**
     * Null when the view was collected or is no longer active, so every callback below fetches it
     * again before touching it.
     */
    private T getView() {
        T v = view.get();
        return v != null && v.isActive() ? v : null;
    }

    @Override
    public void initIntentData(Intent intent) {
        deviceId = intent == null ? null : intent.getStringExtra("device_id");
        // device stays null without an id or a cache entry. Every support check then answers
        // false, and the page is read-only.
        device = deviceId == null ? null : ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
    }

    @Override
    public void handleIntent(Intent intent) {
        initIntentData(intent);
    }

    @Override
    public boolean supportDeviceSound() {
        return device != null && device.hasAbility("DeviceAlarmSound");
    }

    @Override
    public boolean supportAccessorySound() {
        return device != null && device.hasAbility("AccessoryAlarmSound");
    }

    /** Rings can be chosen (and recorded) only on devices with RingAlarmSound. */
    @Override
    public boolean isCustomRingSupported() {
        return device != null && device.hasAbility("RingAlarmSound");
    }

    /** Shared or offline devices show their switches but cannot change them. */
    @Override
    public boolean isSwitchReadOnly() {
        // A null device also counts, so nothing can be changed before the intent is read.
        return device == null || device.isShare() || DeviceHelper.isOffline(device);
    }

    @Override
    public boolean isRingReadOnly() {
        return isSwitchReadOnly();
    }

    /**
     * Anything but null, off, close or mute (case-insensitive) counts as on. OFF gives false; on,
     * or any unknown word, gives true.
     */
    static boolean isSoundOn(String sound) {
        return sound != null && !SOUND_OFF.equalsIgnoreCase(sound) && !"close".equalsIgnoreCase(sound)
                && !"mute".equalsIgnoreCase(sound);
    }

    @Override
    public void loadDeviceSoundSwitch() {
        T v = getView();
        if (v != null) {
            v.showDeviceSwitchLoading();
        }
        // The handler is bound to the main looper, so view updates run on the UI thread.
        new BusinessRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                v.hideDeviceSwitchLoading();
                // what 1 comes from sendResult. Any other what shows the fallback instead of a
                // switch state.
                if (msg.what == 1) {
                    deviceSoundOn = (Boolean) msg.obj;
                    v.setDeviceSwitchSelected(deviceSoundOn);
                } else {
                    v.showDeviceSwitchFallback();
                }
            }
        }) {
            @Override
            public void execute() throws BusinessException {
                // AlarmSoundGet
                String sound = ProviderLocator.getSaasProvider().getDeviceSn(deviceId, TIMEOUT);
                // The reply string is reduced to a boolean here, so handleMessage only sees true
                // or false.
                sendResult(getHandler(), isSoundOn(sound));
            }
        };
    }

    @Override
    public void loadAccessorySoundSwitch() {
        T v = getView();
        if (v != null) {
            v.showAccessorySwitchLoading();
        }
        new BusinessRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                v.hideAccessorySwitchLoading();
                if (msg.what == 1) {
                    accessorySoundOn = (Boolean) msg.obj;
                    v.setAccessorySwitchSelected(accessorySoundOn);
                } else {
                    v.showAccessorySwitchFallback();
                }
            }
        }) {
            @Override
            public void execute() throws BusinessException {
                // GetApAlarmSound
                String sound = ProviderLocator.getSaasProvider().getChannelName(deviceId, TIMEOUT);
                sendResult(getHandler(), isSoundOn(sound));
            }
        };
    }

    @Override
    public void setDeviceSoundEnable(final boolean enable) {
        T v = getView();
        if (v != null) {
            v.showDeviceSwitchLoading();
        }
        new BusinessRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                v.hideDeviceSwitchLoading();
                // Success needs both what 1 and a true reply; only then does the cached state take
                // the requested value.
                if (msg.what == 1 && (Boolean) msg.obj) {
                    deviceSoundOn = enable;
                } else {
                    v.showToastById(com.mm.android.devicemodule.StringRes.devicemanager_set_failed);
                }
                // Runs in both cases. After a failure, this moves the switch back to the last
                // confirmed state.
                v.setDeviceSwitchSelected(deviceSoundOn);
            }
        }) {
            @Override
            public void execute() throws BusinessException {
                // AlarmSoundSet
                boolean ok = ProviderLocator.getSaasProvider().setOnlineFlag(deviceId, enable ? SOUND_ON : SOUND_OFF, TIMEOUT);
                sendResult(getHandler(), ok);
            }
        };
    }

    @Override
    public void setAccessorySoundEnable(final boolean enable) {
        T v = getView();
        if (v != null) {
            v.showAccessorySwitchLoading();
        }
        new BusinessRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                v.hideAccessorySwitchLoading();
                if (msg.what == 1 && (Boolean) msg.obj) {
                    accessorySoundOn = enable;
                } else {
                    v.showToastById(com.mm.android.devicemodule.StringRes.devicemanager_set_failed);
                }
                v.setAccessorySwitchSelected(accessorySoundOn);
            }
        }) {
            @Override
            public void execute() throws BusinessException {
                // SetApAlarmSound
                boolean ok = ProviderLocator.getSaasProvider().setChannelLabel(deviceId, enable ? SOUND_ON : SOUND_OFF, TIMEOUT);
                sendResult(getHandler(), ok);
            }
        };
    }

    @Override
    public void loadDeviceRing() {
        loadRing(DHDevice.RelateType.device);
    }

    @Override
    public void loadAccessoryRing() {
        loadRing(DHDevice.RelateType.accessory);
    }

    private void loadRing(final DHDevice.RelateType relateType) {
        // One runnable serves both rings; isDevice picks which loading, fallback and name methods
        // of the view are called.
        final boolean isDevice = relateType == DHDevice.RelateType.device;
        T v = getView();
        if (v != null) {
            if (isDevice) v.showDeviceRingLoading(); else v.showAccessoryRingLoading();
        }
        new BusinessRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                if (isDevice) v.hideDeviceRingLoading(); else v.hideAccessoryRingLoading();
                String name = msg.what == 1 ? (String) msg.obj : null;
                // A failed request, no matching ring and an empty name all show the fallback.
                if (name == null || name.isEmpty()) {
                    if (isDevice) v.showDeviceRingFallback(); else v.showAccessoryRingFallback();
                } else {
                    if (isDevice) v.showDeviceRingName(name); else v.showAccessoryRingName(name);
                }
            }
        }) {
            @Override
            public void execute() throws BusinessException {
                // relateType.name() passes device or accessory as the type string.
                RingstoneConfig config = ProviderLocator.getSaasProvider().queryRingtoneConfig(deviceId, "", relateType.name(), TIMEOUT);
                sendResult(getHandler(), selectedRingName(config));
            }
        };
    }

    /** The name of the ring whose index is the config's ringIndex, or null. */
    static String selectedRingName(RingstoneConfig config) {
        // Returns the name of the first entry whose index equals ringIndex. With ringIndex 2 and
        // entries indexed 0, 1 and 2, the third entry's name comes back. No match gives null.
        if (config == null || config.getList() == null) {
            return null;
        }
        for (RingstoneConfig.RingBean bean : config.getList()) {
            if (bean.getIndex() == config.getRingIndex()) {
                return bean.getName();
            }
        }
        return null;
    }

    static void sendResult(Handler handler, Object result) {
        if (handler != null) {
            // what 1 marks success for every handleMessage above. A null handler drops the result.
            handler.obtainMessage(1, result).sendToTarget();
        }
    }

    // SwitchView's row-switch members: this presenter drives two switches through the named
    // methods above, so the generic single-switch calls act on the device switch.

    @Override
    public void setChecked(boolean checked) {
        setDeviceSoundEnable(checked);
    }

    @Override
    public boolean isSwitchEnabled() {
        return !isSwitchReadOnly();
    }

    @Override
    public void refreshSwitch() {
        // Loads only the switches the device supports, each with its own loading state.
        if (supportDeviceSound()) loadDeviceSoundSwitch();
        if (supportAccessorySound()) loadAccessorySoundSwitch();
    }

    @Override
    public boolean isLocked() {
        return isSwitchReadOnly();
    }

    @Override
    public boolean isVisible() {
        return supportDeviceSound() || supportAccessorySound();
    }

    @Override
    public boolean isSwitchOn() {
        // Cached value, false until the first successful load.
        return deviceSoundOn;
    }

    @Override
    public void hideSwitch() {
    }

    @Override
    public boolean isEnabled() {
        return !isSwitchReadOnly();
    }

    @Override
    public void setSwitchEnabled(boolean enabled) {
    }

    @Override
    public void showSwitchLoading() {
        T v = getView();
        if (v != null) v.showDeviceSwitchLoading();
    }

    @Override
    public void toggleSwitch() {
        // Flips the cached state rather than what the view shows, so a toggle before any load asks
        // to turn the sound on.
        setDeviceSoundEnable(!deviceSoundOn);
    }
}
