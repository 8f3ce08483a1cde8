/*
 * Loads and changes two doorbell settings through the SaaS provider. Each request is a
 * BusinessRunnable whose execute makes the provider call and posts what 1 with the result to a
 * main-looper Handler. dispatchIntentData must run first: it fixes deviceId and a cached device
 * snapshot, which the support and read-only checks use. The ring side keeps the loaded config and
 * the selected list position; the volume side keeps the selected level, which is also the index
 * into VOLUME_NAMES. Each handler drops its result when getView finds no active view, and the
 * RingListView members at the end forward to the ringtone methods.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.ActionListView;
import com.mm.android.devicemodule.contract.RingListView;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.bridge.BusinessRunnable;
import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * The ringtone and ring volume of a doorbell ("device_id"). The ring list is the device's
 * ringtone config for the device relate type; choosing a ring saves its index. The volume is the
 * device's play-sound volume level, 0 (off) to 3 (high).
 */
public class RingtonePresenterImpl<T extends ActionListView> extends BasePresenter<T> implements RingListView {

    /**
     * Passed as the timeout to every SaaS provider call here.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Position in this array equals the volume level read from and sent to the device, so the
     * order must stay off, low, medium, high.
     */
    private static final int[] VOLUME_NAMES = {StringRes.volume_off, StringRes.volume_low, StringRes.volume_medium, StringRes.volume_high};

    private String deviceId;
    private DHDevice device;
    private RingstoneConfig config;
    /**
     * Both hold a list position, not a ring index; -1 means nothing has been loaded or chosen yet.
     */
    private int selectedRingIndex = -1;
    private int selectedVolumeIndex = -1;

    public RingtonePresenterImpl(T view) {
        super(view);
    }

    /**
     * Null when the view is gone or no longer active, so callers skip view updates instead of
     * touching a closed page.
     */
    private T getView() {
        T v = view.get();
        return v != null && v.isActive() ? v : null;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // A null intent or missing extra leaves deviceId and device null, which makes both support
        // checks false and isReadOnly true.
        deviceId = intent == null ? null : intent.getStringExtra("device_id");
        // The device is a snapshot taken here; changes in the cache after this call are not seen.
        device = deviceId == null ? null : ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
    }

    @Override
    public void handleIntent(Intent intent) {
        dispatchIntentData(intent);
    }

    @Override
    public boolean isRingtoneSupported() {
        return device != null && device.hasAbility("Ring");
    }

    @Override
    public boolean isRingVolumeSupported() {
        return device != null && (device.hasAbility("RingVolume") || device.hasAbility("PlaySoundModify"));
    }

    /** Shared or offline doorbells show their settings without letting them change. */
    @Override
    public boolean isReadOnly() {
        return device == null || device.isShare() || DeviceHelper.isOffline(device);
    }

    @Override
    public List<RingstoneConfig.RingBean> getRingList() {
        return config == null ? null : config.getList();
    }

    @Override
    public int getSelectedRingIndex() {
        // Clamps the -1 meaning "none" to 0 so a list view always gets a usable position;
        // getSelectedRing returns the raw value.
        return Math.max(selectedRingIndex, 0);
    }

    @Override
    public ArrayList<String> getVolumeNames() {
        ArrayList<String> names = new ArrayList<>();
        T v = view.get();
        Context context = v == null ? null : v.getContext2();
        for (int res : VOLUME_NAMES) {
            // Without a context each entry is an empty string, so the list still has four entries
            // and positions still line up with levels.
            names.add(context == null ? "" : context.getString(res));
        }
        return names;
    }

    @Override
    public int getSelectedVolumeIndex() {
        return Math.max(selectedVolumeIndex, 0);
    }

    @Override
    public void loadRingtone() {
        T v = getView();
        if (v != null) {
            v.showRingtoneLoading();
        }
        new BusinessRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // When the view is gone the whole result is dropped, config included, so
                // getRingList keeps its previous value.
                T v = getView();
                if (v == null) {
                    return;
                }
                v.hideRingtoneLoading();
                // A null query result fails the instanceof test and lands in the failure branch,
                // like a what other than 1.
                if (msg.what == 1 && msg.obj instanceof RingstoneConfig) {
                    config = (RingstoneConfig) msg.obj;
                    // The config stores the ring's own index, not its list position: with rings of
                    // index 0, 2 and 5, a ring index of 5 maps to position 2, and an index of 3
                    // maps to -1.
                    selectedRingIndex = positionOf(config.getRingIndex());
                    String name = nameAt(selectedRingIndex);
                    // A stored ring index missing from the list counts as a failed load, although
                    // config and its list stay loaded.
                    if (name == null) {
                        v.showRingtoneLoadFailed();
                    } else {
                        v.showRingtoneName(name);
                    }
                } else {
                    v.showRingtoneLoadFailed();
                }
            }
        }) {
            @Override
            public void execute() throws BusinessException {
                RingstoneConfig result = ProviderLocator.getSaasProvider().queryRingtoneConfig(deviceId, "",
                        DHDevice.RelateType.device.name(), TIMEOUT);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /** The list position of the ring whose own index is ringIndex, or -1. */
    private int positionOf(int ringIndex) {
        List<RingstoneConfig.RingBean> list = getRingList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getIndex() == ringIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    private String nameAt(int position) {
        List<RingstoneConfig.RingBean> list = getRingList();
        return list == null || position < 0 || position >= list.size() ? null : list.get(position).getName();
    }

    @Override
    public void setRingtone(final int position) {
        final List<RingstoneConfig.RingBean> list = getRingList();
        // An unloaded list or an out-of-range position is ignored without any message or request.
        if (list == null || position < 0 || position >= list.size()) {
            return;
        }
        final RingstoneConfig.RingBean ring = list.get(position);
        T v = getView();
        if (v != null) {
            v.showRingtoneLoading();
        }
        new BusinessRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                v.hideRingtoneLoading();
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    // The position and the config's ring index are both updated, so a later
                    // positionOf on the same config lands on this ring.
                    selectedRingIndex = position;
                    config.setRingIndex(ring.getIndex());
                    v.showRingtoneName(ring.getName());
                } else {
                    v.showToastById(StringRes.devicemanager_set_failed);
                }
            }
        }) {
            @Override
            public void execute() throws BusinessException {
                // The ring's own index is sent, not its position in the list.
                boolean ok = ProviderLocator.getSaasProvider().modifyRelateConfig(deviceId, "", ring.getIndex(),
                        DHDevice.RelateType.device.name(), TIMEOUT);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, ok).sendToTarget();
                }
            }
        };
    }

    @Override
    public void loadRingVolume() {
        T v = getView();
        if (v != null) {
            v.showVolumeLoading();
        }
        new BusinessRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                v.hideVolumeLoading();
                if (msg.what == 1 && msg.obj instanceof Integer) {
                    int level = (Integer) msg.obj;
                    // The level is clamped into 0 to 3 before indexing the names: a level of 7
                    // shows as high and -1 as off.
                    selectedVolumeIndex = Math.max(0, Math.min(VOLUME_NAMES.length - 1, level));
                    v.showVolumeName(v.getContext2().getString(VOLUME_NAMES[selectedVolumeIndex]));
                } else {
                    v.showVolumeLoadFailed();
                }
            }
        }) {
            @Override
            public void execute() throws BusinessException {
                int level = ProviderLocator.getSaasProvider().getSoundVolume(deviceId, DHDevice.SoundVolumeType.playsound, TIMEOUT);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, level).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setRingVolume(final int position) {
        // Only positions 0 to 3 are accepted; anything else returns without a request.
        if (position < 0 || position >= VOLUME_NAMES.length) {
            return;
        }
        T v = getView();
        if (v != null) {
            v.showVolumeLoading();
        }
        new BusinessRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                v.hideVolumeLoading();
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    selectedVolumeIndex = position;
                    v.showVolumeName(v.getContext2().getString(VOLUME_NAMES[position]));
                } else {
                    v.showToastById(StringRes.devicemanager_set_failed);
                }
            }
        }) {
            @Override
            public void execute() throws BusinessException {
                boolean ok = ProviderLocator.getSaasProvider().setSoundVolume(deviceId, DHDevice.SoundVolumeType.playsound,
                        String.valueOf(position), TIMEOUT);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, ok).sendToTarget();
                }
            }
        };
    }

    // RingListView's generic members.

    @Override
    public void clearRings() {
        // Forgets the loaded list and selection; getRingCount returns 0 and isRingSelected false
        // until loadRingtone succeeds again.
        config = null;
        selectedRingIndex = -1;
    }

    @Override
    public void setRingIndex(int index) {
        // index is a list position, as in selectRing, handed straight to setRingtone with its
        // range check.
        setRingtone(index);
    }

    @Override
    public boolean isRingSelected() {
        return selectedRingIndex >= 0;
    }

    @Override
    public void refreshRings() {
        loadRingtone();
    }

    @Override
    public ArrayList<String> getRingNames() {
        ArrayList<String> names = new ArrayList<>();
        if (getRingList() != null) {
            for (RingstoneConfig.RingBean bean : getRingList()) {
                names.add(bean.getName());
            }
        }
        return names;
    }

    @Override
    public List<RingstoneConfig.RingBean> getRingBeans() {
        return getRingList();
    }

    @Override
    public int getRingCount() {
        return getRingList() == null ? 0 : getRingList().size();
    }

    @Override
    public boolean isRingEnabled() {
        // Changes are allowed only when the device is known, owned and online.
        return !isReadOnly();
    }

    @Override
    public int getSelectedRing() {
        return selectedRingIndex;
    }

    @Override
    public void selectRing(int index) {
        setRingtone(index);
    }

    @Override
    public boolean isRingVisible() {
        return isRingtoneSupported();
    }
}
