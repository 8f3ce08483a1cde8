/*
 * Manages the rings of one relate type for a device: the intent supplies the device id and type,
 * and the device is read from the cache. loadRingtoneConfig, setRingtone and deleteRing each call
 * the server on a BusinessRunnable and report to a main-looper handler that checks the view is
 * still active. The loaded config is shared state: setRingtone updates its ring index in place,
 * deleteRing reloads it after success, and the IntCountView counter members count custom rings
 * from it. initIntentData must run first, because all requests use deviceId and relateType.
 */
package com.mm.android.devicemodule.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.IntCountView;
import com.mm.android.devicemodule.contract.RingstoneView;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.bridge.BusinessRunnable;
import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

/**
 * The ring list of one relate type ("TYPE": device, accessory or reply) of a device: loads the
 * ringtone config, selects a ring (modifyRelateConfig with the ring's index) and deletes custom
 * rings. At most MAX_CUSTOM_RINGS custom rings may exist.
 */
public class CustomRingConfigPresenter<T extends RingstoneView> extends BasePresenter<T> implements IntCountView {

    /**
     * Passed to each of the three server calls.
     */
    private static final int TIMEOUT = 45000;
    /**
     * e.g. with three custom rings in the config isCountValid turns false, and the limit tip ends
     * in " (3)".
     */
    public static final int MAX_CUSTOM_RINGS = 3;

    private String deviceId;
    private DHDevice device;
    /**
     * Used whenever the intent carries no valid TYPE.
     */
    private DHDevice.RelateType relateType = DHDevice.RelateType.device;
    /**
     * Stays null until the first successful load; until then the custom count is 0.
     */
    private RingstoneConfig config;

    public CustomRingConfigPresenter(T view) {
        super(view);
    }

    private T getView() {
        T v = view.get();
        return v != null && v.isActive() ? v : null;
    }

    /**
     * Unlike getView, this skips the isActive check; the context is only used to read strings.
     */
    private Context getContext() {
        T v = view.get();
        return v == null ? null : v.getContext2();
    }

    @Override
    public void initIntentData(Intent intent) {
        if (intent == null) {
            return;
        }
        deviceId = intent.getStringExtra("device_id");
        Object type = intent.getSerializableExtra("TYPE");
        // The instanceof test rejects a missing or foreign value and keeps the previous
        // relateType.
        if (type instanceof DHDevice.RelateType) {
            relateType = (DHDevice.RelateType) type;
        }
        // device stays null when there is no id or the cache has no entry, and isSelectable is
        // then false.
        device = deviceId == null ? null : ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
    }

    @Override
    public void handleIntent(Intent intent) {
        initIntentData(intent);
    }

    /** Rings can be picked unless the device is shared with this account or offline. */
    @Override
    public boolean isSelectable() {
        return device != null && !device.isShare() && !DeviceHelper.isOffline(device);
    }

    /** Custom rings are recorded on devices with RingAlarmSound that this account owns. */
    @Override
    public boolean isCustomEnable() {
        // isSelectable runs first and guarantees device is non-null before hasAbility is called;
        // the reply type allows custom rings without the ability.
        return isSelectable() && (relateType == DHDevice.RelateType.reply || device.hasAbility("RingAlarmSound"));
    }

    @Override
    public int getTitleText() {
        switch (relateType) {
            case reply:
                return StringRes.custom_reply_ring;
            case accessory:
                return StringRes.accessory_ring_tone;
            default:
                return StringRes.device_ring_tone;
        }
    }

    @Override
    public String getCustomButtonText() {
        Context context = getContext();
        return context == null ? "" : context.getString(StringRes.custom_reply_ring);
    }

    @Override
    public String getCustomLimitTip() {
        Context context = getContext();
        String title = context == null ? "" : context.getString(getTitleText());
        // The count is always appended; with no context only " (3)" remains.
        return title + " (" + MAX_CUSTOM_RINGS + ")";
    }

    @Override
    public String getDeleteTip() {
        Context context = getContext();
        return context == null ? "" : context.getString(StringRes.delete_ring_title);
    }

    @Override
    public void loadRingtoneConfig() {
        new BusinessRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                // A what of 1 carrying a null object is treated as a failure too.
                if (msg.what == 1 && msg.obj != null) {
                    config = (RingstoneConfig) msg.obj;
                    v.showRingtoneConfig(config);
                } else {
                    v.showToastById(StringRes.devicemanager_set_failed);
                }
            }
        }) {
            @Override
            public void execute() throws BusinessException {
                // The relate type is sent as its enum constant name, with an empty second
                // argument.
                RingstoneConfig result = ProviderLocator.getSaasProvider().queryRingtoneConfig(deviceId, "", relateType.name(), TIMEOUT);
                AlarmSoundPresenter.sendResult(getHandler(), result);
            }
        };
    }

    @Override
    public void setRingtone(final int index, final String name) {
        new BusinessRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                // Success needs a Boolean.TRUE object, so a what of 1 carrying false still shows
                // the failure toast.
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    if (config != null) {
                        // The cached config is updated locally instead of being reloaded; if none
                        // was loaded, only the view is told.
                        config.setRingIndex(index);
                    }
                    v.onRingtoneSet(name, true);
                } else {
                    v.showToastById(StringRes.devicemanager_set_failed);
                }
            }
        }) {
            @Override
            public void execute() throws BusinessException {
                boolean ok = ProviderLocator.getSaasProvider().modifyRelateConfig(deviceId, "", index, relateType.name(), TIMEOUT);
                AlarmSoundPresenter.sendResult(getHandler(), ok);
            }
        };
    }

    /** Deletes the custom ring with this index, then reloads the list. */
    @Override
    public void deleteRing(final int index) {
        new BusinessRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    // Reloading refreshes config, so the custom count drops and the counter
                    // updates when the config is read again.
                    loadRingtoneConfig();
                } else {
                    v.showToastById(StringRes.devicemanager_set_failed);
                }
            }
        }) {
            @Override
            public void execute() throws BusinessException {
                boolean ok = ProviderLocator.getSaasProvider().modifyRelateState(relateType, deviceId, "", index, TIMEOUT);
                AlarmSoundPresenter.sendResult(getHandler(), ok);
            }
        };
    }

    // IntCountView's counter members: the count is the number of custom rings in the list.

    private int customCount() {
        // Counts beans whose ring mode equals the name of RingType.custom; for modes custom,
        // another mode, custom the result is 2. A null config or list gives 0.
        int count = 0;
        if (config != null && config.getList() != null) {
            for (RingstoneConfig.RingBean bean : config.getList()) {
                if (RingstoneConfig.RingType.custom.name().equals(bean.getRingMode())) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public int getCount() {
        return customCount();
    }

    @Override
    public boolean isCountValid() {
        // e.g. a count of 2 gives true and a count of 3 gives false.
        return customCount() < MAX_CUSTOM_RINGS;
    }

    @Override
    public int getMaxCount() {
        return MAX_CUSTOM_RINGS;
    }

    @Override
    public boolean isCountEnabled() {
        // The counter is enabled only where custom rings are allowed.
        return isCustomEnable();
    }

    @Override
    public int getMinCount() {
        return 0;
    }

    @Override
    public int getStep() {
        return 1;
    }
}
