/*
 * Keeps one CruiseConfig for a channel, loaded together with the channel's collection point count
 * and then edited in place. Each setter changes the config first; save then sends the whole config
 * through the presenter's own DeviceManagerImpl and, if the save fails, runs an undo Runnable that
 * restores the old value. Load and save both redraw from the same config object, and destroy
 * releases the model. parseIntent must run before loading, since deviceId and channelId go into
 * every request.
 */
package com.mm.android.devicemodule.presenter2;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.CruiseView;
import com.mm.android.devicemodule.contract.CruiseView2;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.bridge.BusinessRunnable;
import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The timed cruise of a PTZ channel ("device_id", "channel_id"): on/off, mode (0 fixed point, 1
 * through the collection points by period), stay time and the cruise periods. Every change is
 * saved at once as the channel's whole cruise config; a failed save restores the shown state.
 * The device is "ready" for period cruising once it has at least one collection point.
 */
public class SmartCruisePresenterImpl<T extends CruiseView2> extends BasePresenter<T> implements CruiseView {

    private static final int TIMEOUT = 15000;
    /**
     * Request code the period list must be opened with; onActivityResult ignores results under any
     * other code.
     */
    private static final int REQUEST_PERIOD_LIST = 204;

    private final DeviceModel model = new DeviceManagerImpl();
    private String deviceId;
    private String channelId;
    private DHChannel channel;
    /**
     * Starts as an empty config with an empty cruise list, so getters and getCruiseCount work
     * before the first load.
     */
    private CruiseConfig config = new CruiseConfig();
    private int collectionPointCount;

    public SmartCruisePresenterImpl(T view) {
        super(view);
        config.setCruises(new ArrayList<TimeSlice>());
    }

    private T getView() {
        T v = view.get();
        return v != null && v.isActive() ? v : null;
    }

    @Override
    public void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        deviceId = intent.getStringExtra("device_id");
        channelId = intent.getStringExtra("channel_id");
        if (deviceId != null) {
            // The channel is read from the cache only when a device id is given, and stays null if
            // the cache lacks it.
            channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        parseIntent(intent);
    }

    @Override
    public DHChannel getChannel() {
        return channel;
    }

    @Override
    public void loadCruiseConfig() {
        new BusinessRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // State is stored before the view check, so the count and config are kept even
                // when the view has gone.
                if (msg.what == 1) {
                    collectionPointCount = msg.arg1;
                    // A null config, when the device returned none, keeps the current one rather
                    // than clearing it.
                    if (msg.obj != null) {
                        config = (CruiseConfig) msg.obj;
                    }
                }
                T v = getView();
                if (v == null) {
                    return;
                }
                if (msg.what != 1) {
                    v.showToast(ErrorCodeHelper.getErrorMessage(msg.arg1, v.getContext2()));
                    v.showErrorPage();
                    return;
                }
                v.showCruiseConfig(config);
            }
        }) {
            @Override
            public void execute() throws BusinessException {
                // Both queries run one after the other on the background thread; only the first
                // cruise config returned is used.
                List<CruiseConfig> configs = ProviderLocator.getSaasProvider().getCruiseList(deviceId, channelId, TIMEOUT);
                List<CollectionPointInfo> points = ProviderLocator.getSaasProvider().listCollectionPoints(deviceId, channelId, TIMEOUT);
                CruiseConfig loaded = null;
                if (configs != null && !configs.isEmpty() && configs.get(0) != null) {
                    loaded = configs.get(0);
                    // A config without cruises gets an empty list, so getCruises is non-null after
                    // every load.
                    if (loaded.getCruises() == null) {
                        loaded.setCruises(new ArrayList<TimeSlice>());
                    }
                }
                Handler handler = getHandler();
                if (handler != null) {
                    // arg1 carries the point count, 0 when the list is null, and obj the config or
                    // null.
                    handler.obtainMessage(1, points == null ? 0 : points.size(), 0, loaded).sendToTarget();
                }
            }
        };
    }

    @Override
    public ArrayList<CruiseConfig> getCruiseConfigs() {
        // A one-element list holding the live config, not a copy, so a save sends exactly what the
        // setters just changed.
        ArrayList<CruiseConfig> list = new ArrayList<>();
        list.add(config);
        return list;
    }

    @Override
    public boolean isDeviceReady() {
        // Ready needs at least one collection point and a channel that is not offline.
        return collectionPointCount > 0 && !DeviceCapability.isChannelOffline(channel);
    }

    /** Period cruising goes through collection points. */
    @Override
    public boolean isPeriodSupported() {
        return channel != null && channel.hasAbilityInDevice("CollectionPoint");
    }

    @Override
    public int getStayTime() {
        return config.getStayTime();
    }

    @Override
    public void setCruiseEnable(final boolean enable) {
        // Change first, save after: with the flag true, setCruiseEnable(false) sends false, and a
        // failed save makes undo put true back before the redraw.
        final boolean old = config.isCruiseEnable();
        config.setCruiseEnable(enable);
        save(new Runnable() {
            @Override
            public void run() {
                config.setCruiseEnable(old);
            }
        });
    }

    @Override
    public void setCruiseMode(int mode) {
        final int old = config.getMode();
        config.setMode(mode);
        save(new Runnable() {
            @Override
            public void run() {
                config.setMode(old);
            }
        });
    }

    @Override
    public void setStayTime(int seconds) {
        // The same pattern: a stay time of 10 set to 30 returns to 10 if the save fails.
        final int old = config.getStayTime();
        config.setStayTime(seconds);
        save(new Runnable() {
            @Override
            public void run() {
                config.setStayTime(old);
            }
        });
    }

    /** Saves the whole config; on failure undo restores the previous value before redrawing. */
    private void save(final Runnable undo) {
        T v = getView();
        if (v != null) {
            // Cruise controls are switched off while the save runs so no second change starts
            // meanwhile.
            v.setCruiseEnabled(false);
        }
        model.saveCruiseConfig(deviceId, channelId, getCruiseConfigs(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                // the model answers the saved list, or null when the save failed
                if (msg.what != 1 || msg.obj == null) {
                    // Undo runs even when the view has gone, so the config returns to its value
                    // before the change in every failure case.
                    undo.run();
                    if (v != null) {
                        v.showToastById(StringRes.devicemanager_set_failed);
                    }
                }
                // Redrawn after both success and failure, from the config as it now stands.
                if (v != null) {
                    v.showCruiseConfig(config);
                }
            }
        });
    }

    /** The period list returns its slices with RESULT_OK under "TIME_SLICES_LIST". */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PERIOD_LIST || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Object slices = data.getSerializableExtra("TIME_SLICES_LIST");
        if (slices instanceof List) {
            // The old list is kept for undo, and the returned list is copied so later changes to
            // it do not alter the config.
            final List<TimeSlice> old = config.getCruises();
            config.setCruises(new ArrayList<>((List<TimeSlice>) slices));
            save(new Runnable() {
                @Override
                public void run() {
                    config.setCruises(old);
                }
            });
        }
    }

    // CruiseView's generic members.

    @Override
    public void setCruiseIndex(int index) {
        // The generic index is taken as the cruise mode.
        setCruiseMode(index);
    }

    @Override
    public void setCruiseEnabled(boolean enabled) {
        setCruiseEnable(enabled);
    }

    @Override
    public void refreshCruise() {
        loadCruiseConfig();
    }

    @Override
    public void setCruisePreset(int preset) {
        // The generic preset is taken as the stay time in seconds.
        setStayTime(preset);
    }

    @Override
    public int getCruiseCount() {
        return config.getCruises() == null ? 0 : config.getCruises().size();
    }

    @Override
    public boolean isCruiseRunning() {
        // Both report the config's enable flag.
        return config.isCruiseEnable();
    }

    @Override
    public boolean isCruiseEnabled() {
        return config.isCruiseEnable();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the presenter's own model after the base cleanup.
        model.destroy();
    }
}
